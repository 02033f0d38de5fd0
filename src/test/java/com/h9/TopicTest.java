/*
 * Covers moderators, posting topics, listing and showing them, moderation flags, and deletion with
 * recovery. Everything goes through HTTP calls, plus direct counts from the message table.
 * Identity is passed as a "token" header or a "token=" cookie made from "token-" plus the user id.
 * The X-CSL-Admin header carrying adminToken acts as the site administrator, and the value "x" in
 * that header is not treated as admin. Gateway routes wrap results under "tag", and the static ids
 * helper is also used by ReplyCommentTest.
 */
package com.h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

/**
 * 版主, 发帖, 读帖, 管理主帖
 */
public class TopicTest extends ForumTestBase {

	@Test
	public void moderatorsAreSetListedAndDeleted() {
		Long sectionId = newSection();
		String userId = newUser("版主");
		// Makes the user a moderator of the section.
		post("/v1/sections/" + sectionId + "/set-admin-user", "{\"userId\":\"" + userId + "\"}");
		JSONObject admin = getArray("/v1/sections/admin-users?section_id=" + sectionId).getJSONObject(0);
		assertEquals("版主", admin.getJSONObject("user").getString("nickName"));
		assertEquals(sectionId.longValue(), admin.getJSONObject("section").getLong("sectionId"));
		assertEquals(1, new JSONArray(exchange(HttpMethod.GET, "/v1/gateway/sections/admin-users?section_id="
				+ sectionId, null).getBody()).length());
		// auth returns the ids of the sections the user moderates, here just this one.
		assertEquals("[" + sectionId + "]", getArray("/v1/auth?user_id=" + userId).toString());

		post("/v1/sections/" + sectionId + "/delete-admin-user", "{\"userId\":\"" + userId + "\"}");
		assertEquals(0, getArray("/v1/sections/admin-users?section_id=" + sectionId).length());
		// After removal, both the moderator list and the auth list are empty.
		assertEquals("[]", getArray("/v1/auth?user_id=" + userId).toString());
	}

	@Test
	public void postingATopicStoresImagesMessagesPointsAndCounts() {
		Long sectionId = newSection();
		String author = newUser("作者"), friend = newUser("朋友");
		JSONObject topic = newTopic(sectionId, author, "超过十个字的帖子正文内容",
				"\"userAtTag\":\"" + friend + "\",\"imageList\":[{\"url\":\"a.png\"},{\"url\":\"b.mp4\",\"type\":\"video\"}]");
		long topicId = topic.getLong("topicId");
		assertEquals("video", topic.getJSONArray("imageList").getJSONObject(1).getString("type"));
		assertEquals(2, getObject("/v1/topics/" + topicId).getJSONArray("imageList").length());
		assertEquals(Integer.valueOf(1), forumDb.queryForObject(
				"SELECT COUNT(*) FROM message WHERE user_id = ? AND type = 'AT_ME_TOPIC' AND target_id = ?",
				Integer.class, friend, topicId));
		// Content over ten characters earns the author 3 points.
		assertEquals(3, score(author));
		assertEquals(1, getObject("/v1/sections/" + sectionId).getInt("topicCount"));
		assertEquals(1, getObject("/v1/user/" + author).getInt("topicCount"));

		// 十个字及以下不加分; 网关发帖
		JSONObject gateway = post("/v1/gateway/sections/" + sectionId + "/topics",
				"{\"authorId\":\"" + author + "\",\"title\":\"t\",\"content\":\"正好十个字的帖子啊\"}", "token",
				"token-" + author);
		assertTrue(gateway.getBoolean("success"));
		// The score stays at 3, while the section's topicCount still rises to 2.
		assertEquals(3, score(author));
		assertEquals(2, getObject("/v1/sections/" + sectionId).getInt("topicCount"));
	}

	@Test
	public void postingRulesRefuseSensitiveWordsAndAFourthTopicInAMinute() {
		Long sectionId = newSection();
		String author = newUser("作者");
		JSONObject sensitive = newTopic(sectionId, author, "来赌博吧");
		// Sensitive content yields a body naming SensitiveException with oper_code -1.
		assertEquals("com.h9.exception.SensitiveException", sensitive.getString("exception"));
		assertEquals(-1, sensitive.getInt("oper_code"));
		// 管理员不检查敏感词与封禁
		JSONObject admin = post("/v1/sections/" + sectionId + "/topics",
				"{\"authorId\":\"" + author + "\",\"title\":\"t\",\"content\":\"赌博\"}", "X-CSL-Admin", adminToken);
		assertTrue(admin.has("topicId"));
		// 与设置不同的管理员标记不算管理员
		assertEquals(-1, post("/v1/sections/" + sectionId + "/topics", "{\"authorId\":\"" + author
				+ "\",\"title\":\"t\",\"content\":\"赌博\"}", "X-CSL-Admin", "x").getInt("oper_code"));
		// These posts lead up to the refused fourth topic within the minute; only the message on 四
		// is asserted.
		newTopic(sectionId, author, "二");
		newTopic(sectionId, author, "三");
		assertEquals("一分钟内最多发帖3次", newTopic(sectionId, author, "四").getString("message"));
	}

	@Test
	public void topicsAreListedByMethodAndShown() {
		Long sectionId = newSection();
		String author = newUser("作者");
		long first = newTopic(sectionId, author, "一").getLong("topicId");
		long middle = newTopic(sectionId, author, "二").getLong("topicId");
		long last = newTopic(sectionId, author, "三").getLong("topicId");
		// Pins the first topic, which removes it from the plain section listing.
		put("/v1/topics/" + first, "{\"isTop\":1}", "X-CSL-Admin", adminToken);
		long middleTime = getObject("/v1/topics/" + middle).getLong("updatedAt");

		ResponseEntity<String> page = exchange(HttpMethod.GET, "/v1/sections/" + sectionId + "/topics", null,
				"X-Page-Row", "1");
		assertEquals("[" + last + "]", ids(new JSONArray(page.getBody()), "topicId"));
		// Three topics exist, but the total is 2 because the pinned one is not in this count.
		assertEquals("2", page.getHeaders().getFirst("X-Total-Row"));
		assertEquals("[" + first + "]", ids(getArray("/v1/sections/" + sectionId + "/topics?isTop=true"), "topicId"));
		String byTime = "/v1/sections/" + sectionId + "/topics?timestamp=" + middleTime + "&method=";
		// refresh returns the topic newer than the middle one's updatedAt; history finds nothing
		// because the only older topic is pinned.
		assertEquals("[" + last + "]", ids(getArray(byTime + "refresh"), "topicId"));
		assertEquals("[]", ids(getArray(byTime + "history"), "topicId"));
		JSONObject gateway = getObject("/v1/gateway/sections/" + sectionId + "/topics?page-row=1&page-num=2")
				.getJSONObject("tag");
		assertEquals("[" + middle + "]", ids(gateway.getJSONArray("data"), "topicId"));

		String byUser = "/v1/topics?user_id=" + author + "&timestamp=" + middleTime + "&method=";
		// The per-user listing keeps the pinned topic: init returns all three newest first,
		// refresh the newer one and history the older one.
		assertEquals("[" + last + "," + middle + "," + first + "]", ids(getArray(byUser + "init"), "topicId"));
		assertEquals("[" + last + "]", ids(getArray(byUser + "refresh"), "topicId"));
		assertEquals("[" + first + "]", ids(getArray(byUser + "history"), "topicId"));
		assertEquals("[" + last + "]", ids(getObject("/v1/gateway/topics?page-row=1&user_id=" + author)
				.getJSONObject("tag").getJSONArray("data"), "topicId"));

		assertEquals("作者", getObject("/v1/topics/" + first).getJSONObject("user").getString("nickName"));
		assertEquals(404, exchange(HttpMethod.GET, "/v1/topics/0", null).getStatusCodeValue());
		post("/v1/topics/" + last + "/delete", "{\"deleteReason\":\"违规\"}", "X-CSL-Admin", adminToken);
		// The reason shown is a fixed text, not the "违规" that was sent.
		assertEquals("主贴已删除", getObject("/v1/topics/" + last).getString("deleteReason"));
	}

	@Test
	public void moderationSetsBestTopAndLockWithinItsLimits() {
		Long sectionId = newSection();
		String author = newUser("作者"), other = newUser("路人");
		String url = "/v1/topics/" + newTopic(sectionId, author, "一").getLong("topicId");
		// The topic's author may set isBest and isLock.
		assertEquals(1, put(url, "{\"isBest\":1}", "token", "token-" + author).getInt("isBest"));
		assertEquals(1, put(url, "{\"isLock\":1}", "token", "token-" + author).getInt("isLock"));
		assertEquals(0, put(url, "{\"isLock\":0}", "token", "token-" + author).getInt("isLock"));
		// isLock 2 is refused with a message, while 1 and 0 above are accepted.
		assertEquals("锁帖相关传入参数错误", put(url, "{\"isLock\":2}", "token", "token-" + author).getString("message"));
		assertEquals("改过", put(url, "{\"title\":\"改过\"}", "token", "token-" + author).getString("title"));
		assertEquals("没有权限", put(url, "{\"title\":\"x\"}", "token", "token-" + other).getString("message"));
		// A wrong admin header does not lift the permission check for a non-author.
		assertEquals("没有权限", put(url, "{\"title\":\"x\"}", "token", "token-" + other, "X-CSL-Admin", "x")
				.getString("message"));
		post("/v1/sections/" + sectionId + "/set-admin-user", "{\"userId\":\"" + other + "\"}");
		assertEquals("版主改", put(url, "{\"title\":\"版主改\"}", "token", "token-" + other).getString("title"));
		// url holds "/v1" only once, so replace turns it into "/v1/gateway/topics/<id>".
		assertEquals("网关改", put(url.replace("/v1", "/v1/gateway"), "{\"title\":\"网关改\"}", "token", "token-" + author)
				.getJSONObject("tag").getString("title"));

		// 同版块置顶上限 server.topTopicLimit = 3
		for (int i = 0; i < 3; i++) {
			long topicId = newTopic(sectionId, newUser("置顶"), "置顶").getLong("topicId");
			// Three more pinned topics fill the section's limit; the topic behind url is not
			// pinned, so exactly 3 are pinned.
			assertEquals(1, put("/v1/topics/" + topicId, "{\"isTop\":1}", "X-CSL-Admin", adminToken).getInt("isTop"));
		}
		// A fourth pin in the same section is refused with a message.
		assertEquals("板块置顶贴已经大于3条", put(url, "{\"isTop\":1}", "X-CSL-Admin", adminToken).getString("message"));
	}

	@Test
	public void deletingNeedsAReasonAndPermissionThenListsAndRecovers() {
		Long sectionId = newSection();
		String author = newUser("作者"), other = newUser("路人"), admin = newUser("版主");
		long first = newTopic(sectionId, author, "一").getLong("topicId");
		long second = newTopic(sectionId, author, "二").getLong("topicId");
		long third = newTopic(sectionId, author, "三").getLong("topicId");
		// An empty reason gives status 500 with the reason-required text in the body.
		ResponseEntity<String> noReason = exchange(HttpMethod.POST, "/v1/topics/" + first + "/delete",
				"{\"deleteReason\":\"\"}", "Cookie", "token=token-" + author);
		assertEquals(500, noReason.getStatusCodeValue());
		assertTrue(noReason.getBody().contains("删除理由不能为空"));
		assertEquals("没有权限", post("/v1/topics/" + first + "/delete", "{\"deleteReason\":\"r\"}", "Cookie",
				"token=token-" + other).getString("message"));

		// An author may delete their own topic using the cookie.
		assertTrue(post("/v1/topics/" + first + "/delete", "{\"deleteReason\":\"r\"}", "Cookie",
				"token=token-" + author).getBoolean("success"));
		post("/v1/sections/" + sectionId + "/set-admin-user", "{\"userId\":\"" + admin + "\"}");
		// A moderator of the section may delete through the gateway token.
		assertTrue(post("/v1/gateway/topics/" + second + "/delete", "{\"deleteReason\":\"r\"}", "token",
				"token-" + admin).getBoolean("success"));
		// The admin header may delete any topic.
		assertTrue(post("/v1/topics/" + third + "/delete", "{\"deleteReason\":\"r\"}", "X-CSL-Admin", adminToken)
				.getBoolean("success"));
		// Both counters drop to 0 after the three deletions.
		assertEquals(0, getObject("/v1/sections/" + sectionId).getInt("topicCount"));
		assertEquals(0, getObject("/v1/user/" + author).getInt("topicCount"));

		String search = "{\"sectionId\":" + sectionId + "}";
		ResponseEntity<String> page1 = exchange(HttpMethod.POST, "/v1/topics/deleted/cms-search", search,
				"X-Page-Row", "2");
		// Deleted topics come back most recently deleted first, two per page, with 3 in total.
		assertEquals("[" + third + "," + second + "]", ids(new JSONArray(page1.getBody()), "topicId"));
		assertEquals("3", page1.getHeaders().getFirst("X-Total-Row"));
		// X-Page-Num 2 returns the remaining one.
		assertEquals("[" + first + "]", ids(new JSONArray(exchange(HttpMethod.POST, "/v1/topics/deleted/cms-search",
				search, "X-Page-Row", "2", "X-Page-Num", "2").getBody()), "topicId"));

		// Recovery returns isDeleted 0, and CMS search then finds only this topic in the section.
		assertEquals(0, post("/v1/topics/" + first + "/recover", "{}").getInt("isDeleted"));
		ResponseEntity<String> found = exchange(HttpMethod.POST, "/v1/cms/search/topics", search);
		assertEquals("[" + first + "]", ids(new JSONArray(found.getBody()), "topicId"));
		assertEquals(sectionId.longValue(), new JSONArray(found.getBody()).getJSONObject(0).getJSONObject("section")
				.getLong("sectionId"));
	}

	/**
	 * Reads each element's key as a long and returns the JSON text of those ids in list order. For
	 * example, topics 5 and 7 give "[5,7]", and an empty list gives "[]".
	 */
	static String ids(JSONArray list, String key) {
		JSONArray ids = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			ids.put(list.getJSONObject(i).getLong(key));
		}
		return ids.toString();
	}
}
