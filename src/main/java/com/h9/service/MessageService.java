/*
 * Stores user-to-user notifications and reads them back a page at a time for the "comment me" and
 * "at me" lists, then fills each returned Message with the sender's user info and the objects it
 * refers to. The message type decides what kind of object targetId names: a reply, a comment or a
 * topic, from which the topic, its section and, for some types, a parent object are also loaded.
 * Each lookup is a separate DAO or UserService call per message. Unread counts and read flags pass
 * straight through to MessageDao.
 */
package com.h9.service;

import com.h9.dao.CommentDao;
import com.h9.dao.MessageDao;
import com.h9.dao.ReplyDao;
import com.h9.dao.SectionsDao;
import com.h9.dao.TopicDao;
import com.h9.enums.MessageType;
import com.h9.model.Comment;
import com.h9.model.Message;
import com.h9.model.Reply;
import com.h9.model.Section;
import com.h9.model.Topic;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageService {
	@Autowired
	private MessageDao messageDao;
	@Autowired
	private ReplyDao replyDao;
	@Autowired
	private CommentDao commentDao;
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private UserService userService;
	@Autowired
	private SectionsDao sectionsDao;

	/**
	 * Stores the notification as given; a type that is none of the MessageType names
	 * enhanceMessage checks is later listed with only its sender filled in.
	 */
	public void addMessage(String fromUserId, String toUserId, String content,
			Long targetId, String type) {
		Message message = new Message();
		message.setFromUserId(fromUserId);
		message.setUserId(toUserId);
		message.setContent(content);
		message.setTargetId(targetId);
		message.setType(type);
		messageDao.insertMessage(message);
	}

	public List<Message> commentMeList(String userId, Integer page, Integer count)
			throws JSONException, IOException {
		// Pages start at 1: page 3 with count 10 gives offset (3 - 1) * 10 = 20, which selects
		// rows 21 to 30. Page 0 yields a negative offset, and a null page or count fails on
		// unboxing.
		int offset = (page - 1) * count;
		List<Message> messageList = messageDao.commentMeMessageList(userId, offset, count);
		enhanceMessage(messageList);
		return messageList;
	}

	public List<Message> atMeMessageList(String userId, Integer page, Integer count)
			throws JSONException, IOException {
		int offset = (page - 1) * count;
		List<Message> messageList = messageDao.atMeMessageList(userId, offset, count);
		enhanceMessage(messageList);
		return messageList;
	}

	/**
	 * Enriches the list in place, one message at a time; an exception on any message stops the
	 * loop, leaving earlier messages filled and later ones not.
	 */
	private void enhanceMessage(List<Message> messageList) throws JSONException,
			IOException {
		for (Message message : messageList) {
			enhanceMessage(message);
		}
	}

	private void enhanceMessage(Message message) throws JSONException, IOException {
		// Messages without a sender skip the user lookup and keep no from value.
		if (null != message.getFromUserId()) {
			// 查找发件人
			User sender = userService.getUserInfoById(message.getFromUserId());
			message.setFrom(sender);
		}

		// Reply-based types: the target is the reply, and the topic it belongs to serves as both
		// topic and parent object; the section comes from the topic's section id. The chain
		// expects the reply and the topic to be found.
		if (MessageType.AT_ME_REPLAY.name().equals(message.getType())
				|| MessageType.COMMENT_ME_REPLY.name().equals(message.getType())) {
			Reply reply = replyDao.getReply(message.getTargetId());
			message.setTarget(reply);
			Topic topic = topicDao.getTopic(reply.getTopicId());
			message.setTopic(topic);
			message.setSuperObject(topic);
			// 查找板块
			Section section = sectionsDao.getSection(topic.getSectionId());
			message.setSection(section);
		} else if (MessageType.AT_ME_COMMENT.name().equals(message.getType())
				|| MessageType.COMMENT_ME_COMMENT.name().equals(message.getType())) {
			Comment comment = commentDao.getComment(message.getTargetId());
			message.setTarget(comment);
			// Only COMMENT_ME_COMMENT gets a parent object; AT_ME_COMMENT leaves superObject
			// unset.
			if(MessageType.COMMENT_ME_COMMENT.name().equals(message.getType())){
				//有回复标记时，查找楼中楼
				if(null!=comment.getUserAnswerTag()){
					if(null!=comment.getUserAnswerTag().getTargetId()){
						Comment superComment = commentDao.getComment(comment.getUserAnswerTag().getTargetId());
						message.setSuperObject(superComment);
					}
				}else{//没有回复标记，就是回复的他人主楼
					// Without an answer tag the comment sits directly under a reply, and that
					// reply becomes the parent.
					Reply superReply = replyDao.getReply(comment.getReplyId());  
					message.setSuperObject(superReply);
				}
			}			
			// 查找楼主内容
			Topic topic = topicDao.getTopic(comment.getTopicId());
			// 查找板块
			Section section = sectionsDao.getSection(topic.getSectionId());
			message.setSection(section);
			message.setTopic(topic);
		} else if (MessageType.AT_ME_TOPIC.name().equals(message.getType())
				|| MessageType.COMMENT_ME_TOPIC.name().equals(message.getType())) {
			// Topic-based types point straight at a topic, which is both target and topic, and no
			// parent object is set.
			Topic topic = topicDao.getTopic(message.getTargetId());
			message.setTarget(topic);
			if (MessageType.AT_ME_TOPIC.name().equals(message.getType())) {
			}
			// 查找板块
			Section section = sectionsDao.getSection(topic.getSectionId());
			message.setSection(section);
			message.setTopic(topic);
		}
	}

	/**
	 * These methods return MessageDao's result unchanged.
	 */
	public Integer getMessageUnreadCount(String userId) {
		return messageDao.getMessageUnreadCount(userId);
	}

	public Integer setMessageRead(Long messageId) {
		return messageDao.setMessageRead(messageId);
	}

	public Integer setAtMeAllRead(String userId) {
		return messageDao.setAtMeAllRead(userId);
	}

	public Integer getMessageUnreadCountByType(String userId,
			String type) {
		return messageDao.getMessageUnreadCountByType(userId, type);
	}
}
