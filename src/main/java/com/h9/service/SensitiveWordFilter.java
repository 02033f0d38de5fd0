/*
 * Loads a word list once, when the bean is built, and rejects any text that contains one of those
 * words.
 */
package com.h9.service;

import com.h9.exception.SensitiveException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Component;

/**
 * 敏感词过滤, 词表为资源文件 sensitive-words.txt, 每行一个词
 */
@Component
public class SensitiveWordFilter {

	private final List<String> words = new ArrayList<>();

	/**
	 * A missing resource throws IOException here, so bean creation and startup fail.
	 */
	public SensitiveWordFilter() throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				new ClassPathResource("sensitive-words.txt").getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; null != (line = reader.readLine());) {
				if (!line.trim().isEmpty()) {
					words.add(line.trim());
				}
			}
		}
	}

	public void check(String text) throws SensitiveException {
		if (null == text) {
			return;
		}
		for (String word : words) {
			// A plain case-sensitive substring match in file order, and only the first hit is
			// reported; for example, the word "ab" rejects "cabin". Null text and an empty list
			// both pass.
			if (text.contains(word)) {
				throw new SensitiveException("含有敏感词: " + word);
			}
		}
	}
}
