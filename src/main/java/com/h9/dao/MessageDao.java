/*
 * Reads and updates user messages by sorting MessageType values into two groups: comment-me
 * (COMMENT_ME_COMMENT, COMMENT_ME_REPLY, COMMENT_ME_TOPIC) and at-me (AT_ME_COMMENT, AT_ME_TOPIC,
 * AT_ME_REPLAY). The list, count and mark-all-read methods for a group share the myMessageList,
 * myMessageCount and setTypeMessageAllRead statements. They differ only in the "types" list they
 * pass, so a type added to one group must be added to all three of that group's methods.
 */
package com.h9.dao;

import com.h9.enums.MessageType;
import com.h9.model.Message;
import com.h9.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class MessageDao extends BaseDao {

	/**
	 * 新增消息
	 * 
	 * @param message
	 * @return
	 */
	public Integer insertMessage(Message message) {
		// Only the timestamps are set here; every other field, including the type, comes from the
		// caller.
		message.setCreatedAt(DateUtils.now());
		message.setUpdatedAt(DateUtils.now());
		return this.sqlSession.insert("insertMessage", message);
	}

	/**
	 * 帖子评论我的消息列表
	 * 
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 */
	public List<Message> commentMeMessageList(String userId, Integer offset, Integer count) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("offset", offset);
		paramMap.put("userId", userId);
		paramMap.put("count", count);
		// This list must hold the same three names as commentMeMessageCount and
		// setCommentMeAllRead, or the list, count and read marking would cover different messages.
		List<String> types = new ArrayList<>();
		types.add(MessageType.COMMENT_ME_COMMENT.name());
		types.add(MessageType.COMMENT_ME_REPLY.name());
		types.add(MessageType.COMMENT_ME_TOPIC.name());
		paramMap.put("types", types);
		return this.sqlSession.selectList("myMessageList", paramMap);
	}

	/**
	 * 帖子评论我的消息统计
	 * 
	 * @param userId
	 * @return
	 */
	public Integer commentMeMessageCount(String userId) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		List<String> types = new ArrayList<>();
		types.add(MessageType.COMMENT_ME_COMMENT.name());
		types.add(MessageType.COMMENT_ME_REPLY.name());
		types.add(MessageType.COMMENT_ME_TOPIC.name());
		paramMap.put("types", types);
		// No offset or count is passed, so this is the group's total across all pages, for use as
		// a paging total beside commentMeMessageList.
		return this.sqlSession.selectOne("myMessageCount", paramMap);
	}

	/**
	 * &#64;我的消息列表
	 * 
	 * @param userId
	 * @param offset
	 * @param count
	 * @return
	 */
	public List<Message> atMeMessageList(String userId, Integer offset, Integer count) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("offset", offset);
		paramMap.put("userId", userId);
		paramMap.put("count", count);
		List<String> types = new ArrayList<>();
		types.add(MessageType.AT_ME_COMMENT.name());
		types.add(MessageType.AT_ME_TOPIC.name());
		// AT_ME_REPLAY is spelled as declared in MessageType. The string stored and matched is
		// that exact name.
		types.add(MessageType.AT_ME_REPLAY.name());
		paramMap.put("types", types);
		return this.sqlSession.selectList("myMessageList", paramMap);
	}

	/**
	 * &#64;我的消息统计
	 * 
	 * @param userId
	 * @return
	 */
	public Integer atMeMessageCount(String userId) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		List<String> types = new ArrayList<>();
		types.add(MessageType.AT_ME_COMMENT.name());
		types.add(MessageType.AT_ME_TOPIC.name());
		types.add(MessageType.AT_ME_REPLAY.name());
		paramMap.put("types", types);
		return this.sqlSession.selectOne("myMessageCount", paramMap);
	}

	/**
	 * 获取未读消息数
	 * 
	 * @param userId
	 * @return
	 */
	public Integer getMessageUnreadCount(String userId) {
		return this.sqlSession.selectOne("getMessageUnreadCount", userId);
	}

	/**
	 * 消息设置已读
	 * 
	 * @param messageId
	 * @return
	 */
	public Integer setMessageRead(Long messageId) {
		// Marks the message by id alone; no user id is passed to the statement. Returns the number
		// of rows the update changed.
		return this.sqlSession.update("setMessageRead", messageId);
	}

	/**
	 * 设置@我的消息全部已读
	 * 
	 * @param userId
	 * @return
	 */
	public Integer setAtMeAllRead(String userId) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		List<String> types = new ArrayList<>();
		types.add(MessageType.AT_ME_COMMENT.name());
		types.add(MessageType.AT_ME_TOPIC.name());
		types.add(MessageType.AT_ME_REPLAY.name());
		paramMap.put("types", types);
		// Returns the number of rows changed, which is 0 when the user has no matching messages.
		return this.sqlSession.update("setTypeMessageAllRead", paramMap);
	}

	/**
	 * 设置评论我的消息全部已读
	 * 
	 * @param userId
	 * @return
	 */
	public Integer setCommentMeAllRead(String userId) {
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		List<String> types = new ArrayList<>();
		types.add(MessageType.COMMENT_ME_COMMENT.name());
		types.add(MessageType.COMMENT_ME_REPLY.name());
		types.add(MessageType.COMMENT_ME_TOPIC.name());
		paramMap.put("types", types);
		return this.sqlSession.update("setTypeMessageAllRead", paramMap);
	}

	/**
	 * 获取单条消息
	 * 
	 * @param messageId
	 * @return
	 */
	public Message getMessage(Long messageId) {
		return this.sqlSession.selectOne("getMessage", messageId);
	}

	/**
	 * 按类型获取未读消息数
	 * 
	 * @param userId
	 * @param type
	 * @return
	 */
	public Integer getMessageUnreadCountByType(String userId, String type) {
		// Unlike the group methods, which build a types list, this passes the single string type
		// as given.
		Map paramMap = new HashMap<String, Object>();
		paramMap.put("userId", userId);
		paramMap.put("type", type);
		// type names a group, "comment" or "at"; the statement counts the MessageType names of that
		// group (COMMENT_ME_* or AT_ME_*).
		return this.sqlSession.selectOne("getMessageUnreadCountByType", paramMap);
	}

}
