/*
 * Runs one scenario through the message endpoints. A topic and a reply @ a friend, a comment @ the
 * author, and the author answers that comment; a notice row is also written straight into the user
 * database. The at-me and comment-me lists are then read through both plain routes and gateway
 * routes, whose payload sits under "tag". Finally the unread counters are walked down through
 * single and bulk set-read calls, so each assertion depends on the messages produced earlier in
 * the same method.
 */
package com.h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 消息
 */
public class MessageTest extends ForumTestBase {

	@Test
	public void messagesAreFilledCountedAndMarkedRead() {
		Long sectionId = newSection();
		String author = newUser("楼主"), friend = newUser("朋友"), replier = newUser("回帖");
		long topicId = newTopic(sectionId, author, "一", "\"userAtTag\":\"" + friend + "\"").getLong("topicId");
		JSONObject reply = newReply(topicId, replier, "一楼", "\"userAtTag\":\"" + friend + "\"");
		long commentId = newComment(reply, friend, "评论", "\"userAtTag\":\"" + author + "\"").getLong("commentId");
		long answerId = newComment(reply, author, "回答", "\"userAnswerTag\":{\"authorId\":\"" + friend
				+ "\",\"authorNick\":\"朋友\",\"targetId\":" + commentId + "}").getLong("commentId");
		// Gives the friend one notice. It appears as the last field of the unread summary and is
		// not cleared by the at-me or comment-me bulk calls.
		userDb.update("INSERT INTO notice (user_id, content) VALUES (?, '通知')", friend);

		// @我的: 跟帖中的 @ 带跟帖、主帖、板块, superObject 为主帖; 主帖中的 @ 以主帖为目标
		ResponseEntity<String> atMe = exchange(HttpMethod.GET, "/v1/message/at-me/" + friend, null);
		// Two @ messages reach the friend, one from the topic and one from the reply; the reply's
		// is newer and is listed first.
		assertEquals("2", atMe.getHeaders().getFirst("X-Total-Row"));
		JSONArray atMessages = new JSONArray(atMe.getBody());
		JSONObject atReply = atMessages.getJSONObject(0);
		assertEquals("AT_ME_REPLAY", atReply.getString("type"));
		assertEquals("回帖", atReply.getJSONObject("from").getString("nickName"));
		assertEquals(reply.getLong("replyId"), atReply.getJSONObject("target").getLong("replyId"));
		assertEquals(topicId, atReply.getJSONObject("superObject").getLong("topicId"));
		assertEquals(sectionId.longValue(), atReply.getJSONObject("section").getLong("sectionId"));
		JSONObject atTopic = atMessages.getJSONObject(1);
		assertEquals(topicId, atTopic.getJSONObject("target").getLong("topicId"));
		assertEquals(topicId, atTopic.getJSONObject("topic").getLong("topicId"));
		// Passes whether superObject is absent or present as JSON null.
		assertFalse(atTopic.has("superObject") && !atTopic.isNull("superObject"));
		assertEquals(commentId, getObject("/v1/gateway/message/at-me/" + author).getJSONObject("tag")
				.getJSONArray("data").getJSONObject(0).getJSONObject("target").getLong("commentId"));

		// 评论我的: 回复评论时 superObject 为被回复的评论, 否则为跟帖; 跟帖通知楼主时 superObject 为主帖
		JSONObject answered = getArray("/v1/message/comment-me/" + friend).getJSONObject(0);
		assertEquals(answerId, answered.getJSONObject("target").getLong("commentId"));
		assertEquals(commentId, answered.getJSONObject("superObject").getLong("commentId"));
		assertEquals(topicId, answered.getJSONObject("topic").getLong("topicId"));
		JSONArray replierMessages = getObject("/v1/gateway/message/comment-me/" + replier).getJSONObject("tag")
				.getJSONArray("data");
		assertEquals(reply.getLong("replyId"), replierMessages.getJSONObject(0).getJSONObject("superObject")
				.getLong("replyId"));
		JSONObject replied = getArray("/v1/message/comment-me/" + author).getJSONObject(0);
		assertEquals("COMMENT_ME_REPLY", replied.getString("type"));
		assertEquals(topicId, replied.getJSONObject("superObject").getLong("topicId"));

		// The friend's counters are At 2 (topic and reply), reply 1 (the author's answer) and
		// notice 1; unreadCount 3 is At plus reply and leaves the notice out.
		assertEquals("3 1 2 1", unread(getObject("/v1/message/unread-count/" + friend)));
		long atTopicId = atTopic.getLong("messageId");
		// Reading the topic @ drops At from 2 to 1 and unreadCount from 3 to 2.
		assertEquals(1, post("/v1/message/set-read/" + atTopicId, null).getInt("isRead"));
		assertEquals("2 1 1 1", unread(getObject("/v1/message/unread-count/" + friend)));
		// The bulk at-me call returns what is still unread, here 1 for the answer.
		assertEquals(1, post("/v1/message/set-at-me-all-read/" + friend, null).getInt("unreadCount"));
		assertEquals(0, post("/v1/gateway/message/set-comment-me-all-read/" + friend, null).getJSONObject("tag")
				.getInt("unreadCount"));
		// Only the notice remains after both bulk calls.
		assertEquals("0 0 0 1", unread(getObject("/v1/gateway/message/unread-count/" + friend).getJSONObject("tag")));
		// Marking an already read message again still reports isRead 1.
		assertEquals(1, post("/v1/gateway/message/set-read/" + answered.getLong("messageId"), null)
				.getJSONObject("tag").getInt("isRead"));
		// The author holds the @ from the friend's comment and the reply message; clearing at-me
		// leaves 1.
		assertEquals(1, post("/v1/gateway/message/set-at-me-all-read/" + author, null).getJSONObject("tag")
				.getInt("unreadCount"));
	}

	/** unreadCount reply At notice */
	private String unread(JSONObject counts) {
		// "3 1 2 1" therefore reads as 3 unread, 1 reply, 2 At and 1 notice.
		return counts.get("unreadCount") + " " + counts.get("reply") + " " + counts.get("At") + " " + counts.get("notice");
	}
}
