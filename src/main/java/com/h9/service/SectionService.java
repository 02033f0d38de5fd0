/*
 * Recounts a section's topics through TopicDao and writes that number into the section's stored
 * topic count.
 */
package com.h9.service;

import com.h9.dao.SectionsDao;
import com.h9.dao.TopicDao;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component
public class SectionService {

	@Resource
	private TopicDao topicDao;

	@Resource
	private SectionsDao sectionsDao;

	public void syncSectionTopicCount(Long sectionId) {

		Integer topicCount = topicDao.selectSectionTopicCount(sectionId);

		sectionsDao.updateSectionTopicCount(sectionId, topicCount);
	}

}
