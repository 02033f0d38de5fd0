/*
 * Covers replies and the comments on them. It checks creation with floors, images, @ and reply
 * messages, points and a RabbitMQ event; listing, paging, editing and deleting through plain and
 * gateway routes; and answer tags on comments. Identity is sent either as a "token" header or as a
 * "token=" cookie built from "token-" plus the user id, and each permission outcome is asserted
 * per user. Message rows are read straight from the message table by the messages helper, and the
 * ids helper comes from TopicTest.
 */
package com.h9;

import static com.h9.TopicTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 跟帖, 评论
 */
public class ReplyCommentTest extends ForumTestBase {

	@Test
	public void replyingStoresFloorCountsImagesMessagesPointsAndEvent() throws Exception {
		Long sectionId = newSection();
		String author = newUser("楼主"), replier = newUser("回帖"), friend = newUser("朋友");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		List<String> events;
		// Uses ConnectionFactory defaults, so a broker must be reachable at the client's default
		// host and port while the reply is posted.
		try (Connection connection = new ConnectionFactory().newConnection()) {
			Channel channel = connection.createChannel();
			// Declared durable, non-exclusive and not auto-deleted, so the purge that follows
			// always has a queue to work on.
			channel.queueDeclare("teda_event", true, false, false, null);
			// Purging first drops events left over from earlier runs, so events.get(0) is the one
			// this reply produced.
			channel.queuePurge("teda_event");
			// The content is over ten characters, which goes with the 1 point asserted for the
			// replier after the block.
			JSONObject reply = newReply(topicId, replier, "超过十个字的一条跟帖内容",
					"\"userAtTag\":\"" + friend + "\",\"imageList\":[{\"url\":\"r.png\"}]");
			// The first reply is expected on floor 2, and the gateway reply below on floor 3.
			assertEquals(2, reply.getInt("floor"));
			assertEquals("r.png", reply.getJSONArray("imageList").getJSONObject(0).getString("url"));
			assertEquals(1, reply.getJSONArray("imageList").length());
			events = new ArrayList<>();
			// basicGet with autoAck true removes each message it returns; the loop ends when it
			// returns null, meaning the queue is empty.
			for (GetResponse response; null != (response = channel.basicGet("teda_event", true));) {
				events.add(new String(response.getBody(), StandardCharsets.UTF_8));
			}
			JSONObject event = new JSONObject(events.get(0));
			assertEquals("reply_topic", event.getString("evtEnName"));
			assertEquals(replier, event.getString("unionUserId"));
			assertEquals(author, event.getString("relatedUserId"));
			assertEquals(String.valueOf(reply.getLong("replyId")), event.getString("entryId"));
			// The friend gets an AT_ME_REPLAY row and the topic author a COMMENT_ME_REPLY row,
			// each pointing at the reply id.
			assertEquals(messages(friend, "AT_ME_REPLAY"), "[" + reply.getLong("replyId") + "]");
			assertEquals(messages(author, "COMMENT_ME_REPLY"), "[" + reply.getLong("replyId") + "]");
		}
		assertEquals(1, score(replier));
		// Ten characters or fewer, so the author's reply adds no points and the score stays 0.
		JSONObject gateway = post("/v1/gateway/topics/" + topicId + "/replys",
				"{\"authorId\":\"" + author + "\",\"content\":\"十个字以内\"}", "token", "token-" + author);
		assertEquals(3, gateway.getJSONObject("tag").getInt("floor"));
		assertEquals(0, score(author));
		assertEquals(2, getObject("/v1/topics/" + topicId).getInt("replyCount"));

		// Deleted with the admin header, after which new replies are refused with a message.
		post("/v1/topics/" + topicId + "/delete", "{\"deleteReason\":\"r\"}", "X-CSL-Admin", adminToken);
		assertEquals("主题帖已被删除", newReply(topicId, replier, "删帖后").getString("message"));
	}

	@Test
	public void repliesAreListedShownEditedAndDeleted() {
		Long sectionId = newSection();
		String author = newUser("楼主"), replier = newUser("回帖"), other = newUser("路人");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		JSONObject first = newReply(topicId, replier, "一楼");
		long firstId = first.getLong("replyId");
		long secondId = newReply(topicId, author, "二楼").getLong("replyId");
		newComment(first, other, "评论");
		String list = "/v1/topics/" + topicId + "/replys";
		// The default order is oldest first.
		assertEquals("[" + firstId + "," + secondId + "]", ids(getArray(list), "replyId"));
		// With desc and one row per page, only the newer reply comes back, while X-Total-Row still
		// counts both.
		ResponseEntity<String> desc = exchange(HttpMethod.GET, list + "?orderType=desc", null, "X-Page-Row", "1");
		assertEquals("[" + secondId + "]", ids(new JSONArray(desc.getBody()), "replyId"));
		assertEquals("2", desc.getHeaders().getFirst("X-Total-Row"));
		assertEquals("[" + firstId + "]", ids(getArray(list + "?user_id=" + replier), "replyId"));
		long secondTime = getObject(list + "/" + secondId).getLong("createdAt");
		// history with the second reply's createdAt yields only the first reply.
		assertEquals("[" + firstId + "]", ids(getArray(list + "?method=history&timestamp=" + secondTime), "replyId"));
		// The gateway listing uses "replies" and nests each reply's comments under "comments".
		JSONObject gateway = getObject("/v1/gateway/topics/" + topicId + "/replies").getJSONObject("tag");
		assertEquals("评论", gateway.getJSONArray("data").getJSONObject(0).getJSONArray("comments").getJSONObject(0)
				.getString("comment"));
		// Id 0 matches no reply and yields 404.
		assertEquals(404, exchange(HttpMethod.GET, list + "/0", null).getStatusCodeValue());

		assertEquals("改过", put(list + "/" + firstId, "{\"content\":\"改过\"}", "Cookie", "token=token-" + replier)
				.getString("content"));
		assertEquals("没有权限", put(list + "/" + firstId, "{\"content\":\"x\"}", "Cookie", "token=token-" + other)
				.getString("message"));
		assertEquals("网关改", put("/v1/gateway/topics/" + topicId + "/replys/" + firstId, "{\"content\":\"网关改\"}",
				"token", "token-" + author).getJSONObject("tag").getString("content"));

		// Even the reply's own author gets status 500 when deleteReason is empty.
		assertEquals(500, exchange(HttpMethod.POST, list + "/" + firstId + "/delete", "{\"deleteReason\":\"\"}",
				"Cookie", "token=token-" + replier).getStatusCodeValue());
		assertEquals("没有权限", post(list + "/" + firstId + "/delete", "{\"deleteReason\":\"r\"}", "Cookie",
				"token=token-" + other).getString("message"));
		// The topic author may delete someone else's reply through the gateway.
		assertTrue(post("/v1/gateway/topics/" + topicId + "/replys/" + firstId + "/delete", "{\"deleteReason\":\"r\"}",
				"token", "token-" + author).getBoolean("success"));
		// The reason shown is a fixed text, not the "r" that was sent.
		assertEquals("评论已删除", getObject(list + "/" + firstId).getString("deleteReason"));
		// replyCount drops from 2 to 1.
		assertEquals(1, getObject("/v1/topics/" + topicId).getInt("replyCount"));
		// Commenting on a deleted reply is refused with a message.
		assertEquals("评论已删除", newComment(first, other, "删后评论").getString("message"));
	}

	@Test
	public void commentingStoresNickCountsMessagesAndAnswers() throws Exception {
		Long sectionId = newSection();
		String author = newUser("楼主"), replier = newUser("回帖"), commenter = newUser("评论者");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		// Read before the reply and the comment, so the later check can see updatedAt move
		// forward.
		long topicUpdated = getObject("/v1/topics/" + topicId).getLong("updatedAt");
		JSONObject reply = newReply(topicId, replier, "一楼");
		// Waits a few milliseconds so timestamps written by the comment can differ from those
		// written just before it.
		Thread.sleep(5);
		JSONObject comment = newComment(reply, commenter, "评论", "\"userAtTag\":\"" + author + "\"");
		assertEquals("评论者", comment.getString("authorNick"));
		assertEquals("[" + comment.getLong("commentId") + "]", messages(author, "AT_ME_COMMENT"));
		// The reply's author is told of the comment, while the @ goes to the topic author.
		assertEquals("[" + comment.getLong("commentId") + "]", messages(replier, "COMMENT_ME_COMMENT"));
		assertTrue(getObject("/v1/topics/" + topicId).getLong("updatedAt") > topicUpdated);

		// 回复评论者: 消息给被回复的人, 回复标记存为 JSON
		JSONObject answer = post("/v1/gateway/topics/" + topicId + "/replys/" + reply.getLong("replyId") + "/comments",
				"{\"authorId\":\"" + replier + "\",\"comment\":\"回答\",\"userAnswerTag\":{\"authorId\":\"" + commenter
						+ "\",\"authorNick\":\"评论者\",\"targetId\":" + comment.getLong("commentId") + "}}",
				"token", "token-" + replier).getJSONObject("tag");
		// Only the answer is listed for the commenter, so their own comment did not notify them.
		assertEquals("[" + answer.getLong("commentId") + "]", messages(commenter, "COMMENT_ME_COMMENT"));
		// The userAnswerTag object is stored as JSON text in user_answer_tag.
		assertEquals(commenter, new JSONObject(forumDb.queryForObject(
				"SELECT user_answer_tag FROM comment WHERE comment_id = ?", String.class, answer.getLong("commentId")))
				.getString("authorId"));
		// The comment and the answer both count, giving 2.
		assertEquals(2, getObject("/v1/topics/" + topicId + "/replys/" + reply.getLong("replyId")).getInt("commentCount"));

		// 作者不在用户库: 评论照常保存, 没有昵称
		JSONObject stranger = post("/v1/topics/" + topicId + "/replys/" + reply.getLong("replyId") + "/comments",
				"{\"authorId\":\"0\",\"comment\":\"无名\",\"userAnswerTag\":{\"authorId\":\"0\"}}", "token",
				"token-" + commenter);
		// authorNick is present but JSON null.
		assertTrue(stranger.has("commentId") && stranger.isNull("authorNick"));
	}

	@Test
	public void commentsAreListedEditedAndDeleted() {
		Long sectionId = newSection();
		String author = newUser("楼主"), commenter = newUser("评论者"), other = newUser("路人");
		JSONObject reply = newReply(newTopic(sectionId, author, "一").getLong("topicId"), author, "一楼");
		// Ends in "/comment", so the list route appends "s" and item routes append "/" and an id.
		String comments = "/v1/topics/" + reply.getLong("topicId") + "/replys/" + reply.getLong("replyId") + "/comment";
		long first = newComment(reply, commenter, "一").getLong("commentId");
		long second = newComment(reply, other, "二").getLong("commentId");
		// With one row per page the first comment comes back, and X-Total-Page is 2.
		ResponseEntity<String> page = exchange(HttpMethod.GET, comments + "s", null, "X-Page-Row", "1");
		assertEquals("[" + first + "]", ids(new JSONArray(page.getBody()), "commentId"));
		assertEquals("2", page.getHeaders().getFirst("X-Total-Page"));
		// getAll=true ignores paging and returns both comments in creation order.
		assertEquals("[" + first + "," + second + "]", ids(getArray(comments + "s?getAll=true"), "commentId"));
		// An unknown topic and reply give an empty array, not an error.
		assertEquals("[]", getArray("/v1/topics/0/replys/0/comments").toString());
		// The gateway pages through the page-row and page-num query parameters; page 2 of size 1
		// holds the second comment.
		assertEquals("[" + second + "]", ids(getObject("/v1/gateway" + comments.substring(3) + "s?page-row=1&page-num=2")
				.getJSONObject("tag").getJSONArray("data"), "commentId"));

		assertEquals("改过", put(comments + "/" + first, "{\"comment\":\"改过\"}", "Cookie", "token=token-" + commenter)
				.getString("comment"));
		assertEquals("没有权限", put(comments + "/" + first, "{\"comment\":\"x\"}", "Cookie", "token=token-" + other)
				.getString("message"));
		assertEquals(500, exchange(HttpMethod.POST, comments + "/" + first + "/delete", "{\"deleteReason\":\"\"}",
				"Cookie", "token=token-" + commenter).getStatusCodeValue());
		assertEquals("没有权限", post(comments + "/" + first + "/delete", "{\"deleteReason\":\"r\"}", "Cookie",
				"token=token-" + other).getString("message"));
		JSONObject deleted = post("/v1/gateway" + comments.substring(3) + "/" + first + "/delete",
				"{\"deleteReason\":\"r\"}", "token", "token-" + commenter);
		assertTrue(deleted.getJSONObject("tag").getBoolean("success"));
		// The deleted comment is left out of the list, and commentCount falls from 2 to 1.
		assertEquals("[" + second + "]", ids(getArray(comments + "s"), "commentId"));
		assertEquals(1, getObject("/v1/topics/" + reply.getLong("topicId") + "/replys/" + reply.getLong("replyId"))
				.getInt("commentCount"));
		assertNull(forumDb.queryForObject("SELECT user_answer_tag FROM comment WHERE comment_id = ?", String.class, first));
	}

	private String messages(String userId, String type) {
		// List.toString gives "[4, 9]", and removing the spaces gives "[4,9]" to match the strings
		// built in the assertions.
		return forumDb.queryForList("SELECT target_id FROM message WHERE user_id = ? AND type = ?", Long.class, userId,
				type).toString().replace(" ", "");
	}
}
