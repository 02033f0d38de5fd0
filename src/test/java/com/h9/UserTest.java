/*
 * Exercises the user endpoints through the request helpers inherited from ForumTestBase: profile
 * data, following and unfollowing, friendship, blocking a fan, and the token and block checks on
 * new topics, replies and comments. Tests create their own users and sections, write state that
 * the API does not expose straight into the user database through userDb, and then check both the
 * JSON replies and the stored rows. The private helpers at the bottom wrap the follow endpoints
 * and read follow rows and count columns back.
 */
package com.h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.http.HttpMethod;

/**
 * 用户信息, 关注, 以及发帖、跟帖、评论所依赖的 token 与封禁检查
 */
public class UserTest extends ForumTestBase {

	/**
	 * Base path for the follow endpoints. A POST puts the followed user in the path, a GET lists
	 * whom that user follows, and a DELETE takes fansId and then userId as two segments.
	 */
	private static final String FOLLOWS = "/v1/gateway/user-follows/";

	@Test
	public void userInfoComesFromTheUserCenter() {
		String userId = newUser("球迷甲");
		// The counts 4, 5 and 6 are written straight into the user table, so the assertions below
		// show that the reply echoes those columns rather than counting follows or topics.
		userDb.update("UPDATE user SET topic_count = 4, fans_count = 5, attention_count = 6 WHERE user_id = ?", userId);
		JSONObject user = getObject("/v1/user/" + userId);
		assertEquals("球迷甲", user.getString("nickName"));
		assertEquals(4, user.getInt("topicCount"));
		assertEquals(5, user.getInt("fansCount"));
		assertEquals(6, user.getInt("attentionCount"));
	}

	@Test
	public void followUnfollowListsAndBlock() {
		String zhang = newUser("张三"), li = newUser("李四"), wang = newUser("王五");
		assertEquals("不能关注自己", follow(zhang, zhang).getString("msg"));
		follow(zhang, wang);
		// 李四 follows 张三 while 张三 does not follow back, so isFriend is 0. The same call repeated on
		// the next line hits the duplicate check and only returns a message.
		assertEquals(0, follow(li, zhang).getJSONObject("tag").getInt("isFriend"));
		assertEquals("用户已关注", follow(li, zhang).getString("msg"));
		// 互相关注成为好友
		assertEquals(1, follow(zhang, li).getJSONObject("tag").getInt("isFriend"));
		// When 张三 follows back, the older row (fans 李四, user 张三) is also flipped to is_friend 1,
		// so friendship is stored on both rows.
		assertEquals(1, isFriend(li, zhang));

		JSONArray followed = getObject(FOLLOWS + zhang).getJSONArray("tag");
		// The expected order has 李四 before 王五 even though 王五 was followed first.
		assertEquals("[\"李四\",\"王五\"]", nicks(followed, "user"));
		assertEquals("[\"张三\"]", nicks(getObject("/v1/gateway/user-follow-bys/" + li).getJSONArray("tag"), "fans"));
		// Only 李四 follows 张三 back, so the friends list starts with 李四 and 王五 is not a friend.
		assertEquals(li, getObject("/v1/gateway/user-friends/" + zhang).getJSONArray("tag").getJSONObject(0)
				.getString("userId"));
		// 张三 follows 李四 and 王五, giving attention_count 2. 李四 has the single fan 张三, giving
		// fans_count 1.
		assertEquals(2, count("attention_count", zhang));
		assertEquals(1, count("fans_count", li));

		// 李四 blocks the fan 张三. This sets is_blocked on the row where 李四 is the followed user.
		assertTrue(put("/v1/gateway/user-follow-bys/" + li, "{\"fansId\":\"" + zhang + "\",\"isBlocked\":1}")
				.getBoolean("success"));
		assertEquals(Integer.valueOf(1), userDb.queryForObject(
				"SELECT is_blocked FROM user_follow_user WHERE user_id = ? AND fans_id = ?", Integer.class, li, zhang));
		// 王五 never followed 李四, so there is no row to block and the call reports failure.
		assertFalse(put("/v1/gateway/user-follow-bys/" + li, "{\"fansId\":\"" + wang + "\",\"isBlocked\":1}")
				.getBoolean("success"));

		// 取消关注, 对方不再是好友
		assertTrue(unfollow(zhang, li).getBoolean("success"));
		assertEquals("用户已取消关注", unfollow(zhang, li).getString("msg"));
		// Unfollowing resets the other side's row to is_friend 0, and the counts drop from 2 to 1
		// and from 1 to 0.
		assertEquals(0, isFriend(li, zhang));
		assertEquals(1, count("attention_count", zhang));
		assertEquals(0, count("fans_count", li));
	}

	@Test
	public void tokenAndBlockAreChecked() {
		Long sectionId = newSection();
		String userId = newUser("发帖人");
		// This is a control post that succeeds, so the failures below come from the bad token and
		// the block row, not from the section or the user.
		assertTrue(newTopic(sectionId, userId, "正常").has("topicId"));

		String body = "{\"authorId\":\"" + userId + "\",\"title\":\"t\",\"content\":\"c\"}";
		JSONObject unknown = post("/v1/sections/" + sectionId + "/topics", body, "token", "no-such-token");
		assertEquals("com.h9.exception.NoAuthException", unknown.getString("exception"));
		// An unknown token is reported as a NoAuthException with oper_code -1 instead of creating
		// the topic.
		assertEquals(-1, unknown.getInt("oper_code"));

		// The block is inserted directly into user_block; from here on, posts by this user get the
		// blocked message.
		userDb.update("INSERT INTO user_block (user_id, is_block) VALUES (?, 1)", userId);
		JSONObject blocked = newTopic(sectionId, userId, "被封");
		assertEquals("您的账户已被封闭", blocked.getString("message"));
		assertEquals(-1, blocked.getInt("oper_code"));
		// 跟帖、评论同样检查封禁, 与设置不同的管理员标记不跳过检查
		String other = newUser("楼主");
		// A second, unblocked user creates the topic and the reply, because the blocked user can
		// no longer post them.
		long topicId = newTopic(sectionId, other, "一").getLong("topicId");
		JSONObject reply = newReply(topicId, other, "一楼");
		assertEquals("您的账户已被封闭", post("/v1/topics/" + topicId + "/replys", "{\"authorId\":\"" + userId
				+ "\",\"content\":\"被封\"}", "token", "token-" + userId, "X-CSL-Admin", "x").getString("message"));
		assertEquals("您的账户已被封闭", post("/v1/topics/" + topicId + "/replys/" + reply.getLong("replyId") + "/comments",
				"{\"authorId\":\"" + userId + "\",\"comment\":\"被封\"}", "token", "token-" + userId, "X-CSL-Admin", "x")
				.getString("message"));
	}

	private JSONObject follow(String fansId, String userId) {
		return post(FOLLOWS + userId, "{\"fansId\":\"" + fansId + "\"}");
	}

	private JSONObject unfollow(String fansId, String userId) {
		return new JSONObject(exchange(HttpMethod.DELETE, FOLLOWS + fansId + "/" + userId, null).getBody());
	}

	/**
	 * Reads the row where fansId follows userId. With Spring's queryForObject, a missing row
	 * throws instead of returning 0.
	 */
	private int isFriend(String fansId, String userId) {
		return userDb.queryForObject("SELECT is_friend FROM user_follow_user WHERE fans_id = ? AND user_id = ?",
				Integer.class, fansId, userId);
	}

	/**
	 * The column name is spliced into the SQL text rather than bound, so callers must pass a real
	 * column of user, such as attention_count or fans_count.
	 */
	private int count(String column, String userId) {
		return userDb.queryForObject("SELECT " + column + " FROM user WHERE user_id = ?", Integer.class, userId);
	}

	/**
	 * Collects the nickName found under the key who ("user" in a follow list, "fans" in a fans
	 * list) in list order. The result is a JSON string such as ["李四","王五"], so assertions also
	 * check order.
	 */
	private String nicks(JSONArray follows, String who) {
		JSONArray nicks = new JSONArray();
		for (int i = 0; i < follows.length(); i++) {
			nicks.put(follows.getJSONObject(i).getJSONObject(who).getString("nickName"));
		}
		return nicks.toString();
	}
}
