/*
 * Checks praising topics and replies, sharing topics, and reporting topics and replies over HTTP.
 * Side effects are read back through the topic and reply views, the score helper, the topic_share
 * table and the CMS report search. Gateway calls reuse a plain path by cutting its leading "/v1"
 * and prefixing "/v1/gateway", and their results come back under "tag".
 */
package com.h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 赞, 分享, 举报
 */
public class PraiseShareReportTest extends ForumTestBase {

	@Test
	public void praisingATopicHasThreeOutcomesAndKeepsTheCount() {
		Long sectionId = newSection();
		String author = newUser("楼主"), fan = newUser("点赞");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		// praises.substring(3) drops "/v1", so "/v1/topics/7/praises" becomes
		// "/v1/gateway/topics/7/praises" in the gateway calls below.
		String praises = "/v1/topics/" + topicId + "/praises";
		long praiseId = post(praises, "{\"authorId\":\"" + fan + "\"}").getLong("praiseId");
		// The first praise earns the fan 1 point.
		assertEquals(1, score(fan));
		assertEquals(1, getObject("/v1/topics/" + topicId).getInt("praiseCount"));
		// A repeat praise by the same user is answered with a message body, not an error status.
		assertEquals("您已经赞过了", post("/v1/gateway" + praises.substring(3), "{\"authorId\":\"" + fan + "\"}")
				.getString("message"));
		assertEquals(praiseId, getObject(praises + "?authorId=" + fan).getLong("praiseId"));
		// The "-v2" gateway lookup finds the same praise, wrapped under "tag".
		assertEquals(praiseId, getObject("/v1/gateway" + praises.substring(3) + "-v2?authorId=" + fan)
				.getJSONObject("tag").getLong("praiseId"));
		assertEquals("点赞", getArray("/v1/topics/" + topicId + "/praised-users").getJSONObject(0).getString("nickName"));

		exchange(HttpMethod.DELETE, praises + "/" + praiseId, null);
		assertEquals(0, getObject("/v1/topics/" + topicId).getInt("praiseCount"));
		// After cancelling, the lookup by author answers with an empty body.
		assertTrue(exchange(HttpMethod.GET, praises + "?authorId=" + fan, null).getBody() == null);
		// 取消后再赞: 计数恢复, 不再加分
		JSONObject again = post("/v1/gateway" + praises.substring(3), "{\"authorId\":\"" + fan + "\"}");
		assertTrue(again.getBoolean("success"));
		assertEquals(1, score(fan));
		assertEquals(1, getObject("/v1/topics/" + topicId).getInt("praiseCount"));
		exchange(HttpMethod.DELETE, "/v1/gateway" + praises.substring(3) + "/" + again.getJSONObject("tag")
				.getLong("praiseId"), null);
		assertEquals(0, getObject("/v1/topics/" + topicId).getInt("praiseCount"));
	}

	@Test
	public void praisingAReplyKeepsTheCount() {
		Long sectionId = newSection();
		String author = newUser("楼主"), fan = newUser("点赞");
		JSONObject reply = newReply(newTopic(sectionId, author, "一").getLong("topicId"), author, "一楼");
		String praises = "/v1/topics/" + reply.getLong("topicId") + "/replys/" + reply.getLong("replyId") + "/praises";
		String show = "/v1/topics/" + reply.getLong("topicId") + "/replys/" + reply.getLong("replyId");
		long praiseId = post(praises, "{\"authorId\":\"" + fan + "\"}").getLong("praiseId");
		// The author's own praise through the gateway counts, but the fan's repeated praise that
		// follows does not, so the reply's count is 2 rather than 3.
		post("/v1/gateway" + praises.substring(3), "{\"authorId\":\"" + author + "\"}");
		post(praises, "{\"authorId\":\"" + fan + "\"}");
		assertEquals(2, getObject(show).getInt("praiseCount"));
		// A praise made on a plain route can be cancelled through the gateway, taking the count
		// from 2 to 1.
		exchange(HttpMethod.DELETE, "/v1/gateway" + praises.substring(3) + "/" + praiseId, null);
		assertEquals(1, getObject(show).getInt("praiseCount"));
	}

	@Test
	public void sharingGivesTwoPointsEachTime() {
		Long sectionId = newSection();
		String author = newUser("楼主"), sharer = newUser("分享");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		String body = "{\"shareUserId\":\"" + sharer + "\",\"shareOn\":\"weixin\"}";
		// The same user sharing the same topic twice is accepted both times.
		assertTrue(post("/v1/topics/" + topicId + "/shares", body).getBoolean("success"));
		assertTrue(post("/v1/gateway/topics/" + topicId + "/shares", body).getBoolean("success"));
		// Two shares at 2 points each give 4.
		assertEquals(4, score(sharer));
		// Each share is stored as its own row, so the repeat is not merged.
		assertEquals(Integer.valueOf(2), forumDb.queryForObject("SELECT COUNT(*) FROM topic_share WHERE topic_id = ?",
				Integer.class, topicId));
	}

	@Test
	public void reportsAreLimitedListedAndProcessed() {
		Long sectionId = newSection();
		String author = newUser("楼主"), reporter = newUser("举报人");
		long topicId = newTopic(sectionId, author, "一").getLong("topicId");
		long otherTopicId = newTopic(sectionId, author, "二").getLong("topicId");
		long replyId = newReply(topicId, author, "一楼").getLong("replyId");
		String reporterBody = "{\"reportUserId\":\"" + reporter + "\",\"reason\":\"广告\"}";

		// Without reportUserId the request fails with status 500, and the body names
		// ArgumentException.
		ResponseEntity<String> missing = exchange(HttpMethod.POST, "/v1/topics/" + topicId + "/reports",
				"{\"reason\":\"广告\"}");
		assertEquals(500, missing.getStatusCodeValue());
		assertEquals("com.h9.exception.ArgumentException", new JSONObject(missing.getBody()).getString("exception"));
		long reportId = post("/v1/topics/" + topicId + "/reports", reporterBody).getLong("reportId");
		assertEquals("举报相同帖子时间间隔不能少于一小时",
				post("/v1/gateway/topics/" + topicId + "/reports", reporterBody).getString("message"));
		// A report on a different topic is still blocked by the one-minute gap between reports.
		assertEquals("连续举报时间间隔不能少于一分钟",
				post("/v1/topics/" + otherTopicId + "/reports", reporterBody).getString("message"));
		String replyReports = "/v1/topics/" + topicId + "/replys/" + replyId + "/reports";
		// A reply report filed right after the refused topic reports is accepted, and its id is
		// read from under "tag".
		long replyReportId = post("/v1/gateway" + replyReports.substring(3), reporterBody).getJSONObject("tag")
				.getLong("reportId");
		// A repeat report on the same reply within the hour is refused with a message.
		assertEquals("举报相同跟帖时间间隔不能少于一小时", post(replyReports, reporterBody).getString("message"));

		// X-Page-Row 100 widens the page that find scans, since find only looks at the one page
		// returned.
		JSONObject topicReport = find(exchange(HttpMethod.POST, "/v1/topics/reports/cms-search", "{\"status\":\"init\"}",
				"X-Page-Row", "100"), reportId);
		assertEquals(topicId, topicReport.getJSONObject("topic").getLong("topicId"));
		assertEquals(sectionId.longValue(), topicReport.getJSONObject("topic").getJSONObject("section")
				.getLong("sectionId"));
		assertEquals("举报人", topicReport.getJSONObject("reportUser").getString("nickName"));
		JSONObject replyReport = find(exchange(HttpMethod.POST, "/v1/replies/reports/cms-search", "{}",
				"X-Page-Row", "100"), replyReportId);
		assertEquals(replyId, replyReport.getJSONObject("reply").getLong("replyId"));
		assertEquals(topicId, replyReport.getJSONObject("topic").getLong("topicId"));
		assertEquals("举报人", replyReport.getJSONObject("reportUser").getString("nickName"));

		// set-process echoes the status it stored.
		assertEquals("done", put("/v1/topics/reports/" + reportId + "/set-process", "{\"status\":\"done\"}")
				.getString("status"));
		assertEquals("process", put("/v1/replies/reports/" + replyReportId + "/set-process",
				"{\"status\":\"process\"}").getString("status"));
		// A report set to done no longer matches the init status filter, so find returns null.
		assertNull(find(exchange(HttpMethod.POST, "/v1/topics/reports/cms-search", "{\"status\":\"init\"}",
				"X-Page-Row", "100"), reportId));
	}

	/**
	 * Scans the top-level array of one response for the given reportId and returns the first
	 * match. It returns null when the array is empty or lacks that id.
	 */
	private JSONObject find(ResponseEntity<String> response, long reportId) {
		JSONArray reports = new JSONArray(response.getBody());
		for (int i = 0; i < reports.length(); i++) {
			if (reports.getJSONObject(i).getLong("reportId") == reportId) {
				return reports.getJSONObject(i);
			}
		}
		return null;
	}
}
