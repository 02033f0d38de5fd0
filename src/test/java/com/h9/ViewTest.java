/*
 * Checks the gateway aggregate views and the HTML share pages. The first test builds a section
 * with a pinned topic, an older and a newer topic, a reply with a comment and a praise, and then
 * reads the app and website section views, the topic view and the reply view. The second test
 * renders the share variants, checks escaping and which replies and comments each variant shows,
 * and ends with a raw socket GET that carries a JSON body.
 */
package com.h9;

import static com.h9.TopicTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.boot.context.embedded.LocalServerPort;
import org.springframework.http.HttpMethod;

/**
 * 网关页面, 分享页
 */
public class ViewTest extends ForumTestBase {

	/**
	 * Spring Boot injects the actual port of the embedded test server here. Only the raw socket
	 * request needs it, because the other calls go through the base-class helpers.
	 */
	@LocalServerPort
	private int port;

	@Test
	public void gatewayViewsCarryTheirSectionTopicRepliesAndComments() {
		Long sectionId = newSection();
		String author = newUser("楼主"), fan = newUser("点赞");
		long pinned = newTopic(sectionId, author, "置顶").getLong("topicId");
		// Pinning requires the admin header carrying adminToken from the base class.
		put("/v1/topics/" + pinned, "{\"isTop\":1}", "X-CSL-Admin", adminToken);
		// The older topic is created before the newer one, and only the older one later gets a
		// reply, a comment and a praise, so the two orderings below can tell them apart.
		long older = newTopic(sectionId, author, "旧").getLong("topicId");
		long newer = newTopic(sectionId, author, "新").getLong("topicId");
		JSONObject reply = newReply(older, fan, "一楼");
		newComment(reply, author, "评论");
		post("/v1/topics/" + older + "/praises", "{\"authorId\":\"" + fan + "\"}");

		// X-Page-Row 1 limits each list to one row, so each assertion sees only the first topic,
		// while total-row still counts every match.
		JSONObject section = getObject("/v1/gateway/sections/" + sectionId, "X-Page-Row", "1").getJSONObject("tag");
		assertEquals(sectionId.longValue(), section.getJSONObject("section").getLong("sectionId"));
		assertEquals("[" + pinned + "]", ids(section.getJSONObject("topTopics").getJSONArray("data"), "topicId"));
		// app 列表按更新时间, 评论让旧帖排到前面; 官网按发帖时间
		assertEquals("[" + older + "]", ids(section.getJSONObject("topics").getJSONArray("data"), "topicId"));
		// Three topics exist, but total-row is 2, so the pinned topic is left out of the ordinary
		// topic list.
		assertEquals(2, section.getJSONObject("topics").getInt("total-row"));
		JSONObject website = getObject("/v1/gateway/sectionsWebsite/" + sectionId, "X-Page-Row", "1")
				.getJSONObject("tag");
		assertEquals("[" + newer + "]", ids(website.getJSONObject("topics").getJSONArray("data"), "topicId"));
		assertEquals("[" + pinned + "]", ids(website.getJSONObject("topTopics").getJSONArray("data"), "topicId"));

		// The topic view nests each reply's comments inside the reply and lists the users who
		// praised the topic.
		JSONObject topic = getObject("/v1/gateway/sections/" + sectionId + "/topics/" + older).getJSONObject("tag");
		assertEquals(older, topic.getJSONObject("topic").getLong("topicId"));
		JSONObject firstReply = topic.getJSONObject("replies").getJSONArray("data").getJSONObject(0);
		assertEquals("评论", firstReply.getJSONArray("comments").getJSONObject(0).getString("comment"));
		assertEquals("点赞", topic.getJSONArray("praisedUsers").getJSONObject(0).getString("nickName"));

		JSONObject replyPage = getObject("/v1/gateway/topics/" + older + "/replies/" + reply.getLong("replyId"))
				.getJSONObject("tag");
		assertEquals("一楼", replyPage.getJSONObject("reply").getString("content"));
		assertEquals(1, replyPage.getJSONObject("comments").getInt("total-row"));
		assertEquals("评论", replyPage.getJSONObject("comments").getJSONArray("data").getJSONObject(0)
				.getString("comment"));
		// No reply has id 0, so the view answers with the not-found message instead of a tag.
		assertEquals("您所请求的跟帖未找到", getObject("/v1/gateway/topics/" + older + "/replies/0").getString("msg"));
	}

	@Test
	public void sharePagesRenderTheTopicWithItsReplies() throws Exception {
		Long sectionId = newSection();
		String author = newUser("楼主"), replier = newUser("回帖");
		// The content contains <b>, and the extra JSON fragment adds an imageList entry, so the
		// page is checked both for escaping and for the image URL.
		long topicId = newTopic(sectionId, author, "分享的正文<b>", "\"imageList\":[{\"url\":\"s.png\"}]")
				.getLong("topicId");
		JSONObject reply = newReply(topicId, replier, "一楼内容");
		newComment(reply, author, "楼中楼");

		String share = exchange(HttpMethod.GET, "/share/topic/" + topicId, null).getBody();
		assertTrue(share.contains("分享的正文&lt;b&gt;") && share.contains("楼主") && share.contains("s.png"));
		// The plain share page shows the reply and its author but not the comment on that reply.
		assertTrue(share.contains("一楼内容") && share.contains("回帖") && !share.contains("楼中楼"));
		String taida = exchange(HttpMethod.GET, "/share/taida/topic/" + topicId, null).getBody();
		// The taida variant also renders comments, as the commenter's nickname, a colon and the
		// text.
		assertTrue(taida.contains("一楼内容") && taida.contains("楼主: 楼中楼"));
		assertTrue(exchange(HttpMethod.GET, "/share/shenhua/topic/" + topicId, null).getBody().contains("一楼内容"));
		assertTrue(exchange(HttpMethod.GET, "/share/free-marker-test", null).getBody().contains("FreeMarker"));
		// GET 带 JSON 请求体, RestTemplate 不发送 GET 的请求体, 故直接写 HTTP 请求
		try (Socket socket = new Socket("localhost", port)) {
			byte[] body = ("{\"userId\":\"" + author + "\"}").getBytes(StandardCharsets.UTF_8);
			// Content-Length is the UTF-8 byte length, not the character count. Connection: close
			// makes the server end the stream after the reply, which the read below relies on.
			socket.getOutputStream().write(("GET /share/free-marker-test HTTP/1.1\r\nHost: localhost\r\n"
					+ "Content-Type: application/json\r\nConnection: close\r\nContent-Length: " + body.length
					+ "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().write(body);
			// The \A delimiter makes the Scanner return the whole stream as a single token, so
			// this reads until the server closes the socket.
			String answer = new Scanner(socket.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			assertTrue(answer.startsWith("HTTP/1.1 200") && answer.contains("FreeMarker"));
		}
	}
}
