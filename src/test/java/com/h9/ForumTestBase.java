/*
 * Base for integration tests that start the full application on a random port and call it over
 * HTTP through TestRestTemplate. The tests also seed and check the forum and user databases
 * directly with JdbcTemplate. Helpers build JSON bodies by string concatenation and send the token
 * header that matches a newUser id. A test therefore creates users first, then a section, then
 * topics, replies and comments, and each step needs an id from the step before.
 */
package com.h9;

import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit4.SpringRunner;

/**
 * 测试基类: 真实启动的程序, 经 HTTP 调用; 论坛库、用户库、RabbitMQ 与用户中心替身由 scripts/services.sh 启动。
 * 每个测试用 newUser 建自己的用户, 互不影响。
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ForumTestBase {

	/**
	 * Static and atomic, so ids stay unique across test classes and threads in one JVM. Seeding
	 * from the clock times 100 makes each later run start higher by 100 for every elapsed
	 * millisecond, away from rows that earlier runs left.
	 */
	private static final AtomicLong COUNTER = new AtomicLong(System.currentTimeMillis() * 100);

	@Autowired
	protected TestRestTemplate rest;

	@Autowired
	protected JdbcTemplate forumDb;

	protected JdbcTemplate userDb;

	/** 设置中的后台管理员标记 */
	@Value("${server.adminToken}")
	protected String adminToken;

	/**
	 * The user DataSource is not primary, so it is fetched by name and wrapped here.
	 */
	@Autowired
	public void setUserDataSource(@Qualifier("userDataSource") DataSource userDataSource) {
		userDb = new JdbcTemplate(userDataSource);
	}

	/** 在用户库中新建用户, token 为 "token-" + id */
	protected String newUser(String nickName) {
		String userId = String.valueOf(COUNTER.incrementAndGet());
		userDb.update("INSERT INTO user (user_id, token, nick_name) VALUES (?, ?, ?)", userId, "token-" + userId,
				nickName);
		return userId;
	}

	protected int score(String userId) {
		// queryForObject throws if the user row is missing.
		return userDb.queryForObject("SELECT score FROM user WHERE user_id = ?", Integer.class, userId);
	}

	protected Long newSection() {
		// Sends no token header and reads the new id from the tag of the response.
		return post("/v1/sections/create", "{\"name\":\"测试板块\"}").getJSONObject("tag").getLong("sectionId");
	}

	protected JSONObject newTopic(Long sectionId, String userId, String content, String... extra) {
		// Values are spliced in unescaped, so content must not hold quotes or backslashes.
		// extra[0], if given, is a raw fragment such as "k":1 placed inside the object, and any
		// further extras are ignored.
		String body = "{\"authorId\":\"" + userId + "\",\"title\":\"标题\",\"content\":\"" + content + "\""
				+ (extra.length > 0 ? "," + extra[0] : "") + "}";
		return post("/v1/sections/" + sectionId + "/topics", body, "token", "token-" + userId);
	}

	protected JSONObject newReply(Long topicId, String userId, String content, String... extra) {
		String body = "{\"authorId\":\"" + userId + "\",\"content\":\"" + content + "\""
				+ (extra.length > 0 ? "," + extra[0] : "") + "}";
		return post("/v1/topics/" + topicId + "/replys", body, "token", "token-" + userId);
	}

	protected JSONObject newComment(JSONObject reply, String userId, String comment, String... extra) {
		String body = "{\"authorId\":\"" + userId + "\",\"comment\":\"" + comment + "\""
				+ (extra.length > 0 ? "," + extra[0] : "") + "}";
		// reply needs topicId and replyId at its top level, such as the tag of newReply's result;
		// otherwise getLong throws JSONException.
		return post("/v1/topics/" + reply.getLong("topicId") + "/replys/" + reply.getLong("replyId") + "/comments",
				body, "token", "token-" + userId);
	}

	protected ResponseEntity<String> exchange(HttpMethod method, String url, String body, String... headers) {
		HttpHeaders httpHeaders = new HttpHeaders();
		httpHeaders.setContentType(MediaType.APPLICATION_JSON);
		// Headers alternate name and value, so ("token", "token-7") adds one header; an odd count
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2) {
			httpHeaders.add(headers[i], headers[i + 1]);
		}
		// TestRestTemplate does not throw on 4xx or 5xx, so error bodies also reach the JSON
		// parsers.
		return rest.exchange(url, method, new HttpEntity<>(body, httpHeaders), String.class);
	}

	protected JSONObject post(String url, String body, String... headers) {
		return new JSONObject(exchange(HttpMethod.POST, url, body, headers).getBody());
	}

	protected JSONObject put(String url, String body, String... headers) {
		return new JSONObject(exchange(HttpMethod.PUT, url, body, headers).getBody());
	}

	protected JSONObject getObject(String url, String... headers) {
		return new JSONObject(exchange(HttpMethod.GET, url, null, headers).getBody());
	}

	protected JSONArray getArray(String url, String... headers) {
		return new JSONArray(exchange(HttpMethod.GET, url, null, headers).getBody());
	}
}
