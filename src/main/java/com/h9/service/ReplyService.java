/*
 * Serves replies to forum topics: paged lists and counts, create, read, edit and delete, while
 * keeping the topic's reply counter in step. The list and single-reply reads pass each reply
 * through enhanceReply, which attaches its stored images and its author's user info. Creating a
 * reply also stores its images, sends mention and topic-author messages, may award a point and
 * fires a reply event. Edits and checked deletes go through AuthService first.
 */
package com.h9.service;

import com.h9.dao.FileDao;
import com.h9.dao.ReplyDao;
import com.h9.dao.TopicDao;
import com.h9.enums.MessageType;
import com.h9.enums.OptionType;
import com.h9.exception.NoAuthException;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.Reply;
import com.h9.model.ReplyImage;
import com.h9.model.Topic;
import com.h9.utils.CommonConstant;
import com.h9.utils.StringUtil;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ReplyService {

	@Autowired
	private ReplyDao replyDao;

	@Autowired
	private FileDao fileDao;
	
	@Autowired
	private TopicDao topicDao;

	@Autowired
	private UserService userService;

	@Autowired
	private MessageService messageService;

	@Autowired
	private AuthService authService;

	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	
	@Autowired
	private EventService eventService;
	
	/**
	 * Picks the query by method: init reads the current list, history reads relative to timestamp,
	 * and any other value gives an empty list.
	 */
	public List<Reply> replyList(Long topicId, String userId, Integer page,
			Integer pageSize, String method, Long timestamp) throws IOException, JSONException {

		int count = pageSize;
		// Pages start at 1: page 3 with pageSize 20 gives offset 40, so rows 41 to 60 are read.
		int offset = (page - 1) * pageSize;

		List<Reply> replyList = new ArrayList<Reply>();

		if (OptionType.init.name().equals(method)) {
			replyList = replyDao.replyList(topicId, userId, offset, count);
		} else if (OptionType.history.name().equals(method)) {
			replyList = replyDao.historyReplyList(topicId, userId, timestamp,
					offset, count);
		}

		enhanceReply(replyList);

		return replyList;
	}
	
	/**
	 * Works like the overload above but hands orderType to the DAO to choose the sort.
	 */
	public List<Reply> replyList(Long topicId, String userId, Integer page,
			Integer pageSize, String method, Long timestamp,
			String orderType) throws IOException, JSONException {

		int count = pageSize;
		int offset = (page - 1) * pageSize;

		List<Reply> replyList = new ArrayList<Reply>();

		if (OptionType.init.name().equals(method)) {
			replyList = replyDao.replyListByOrder(topicId, userId, offset,
					count, orderType);
		} else if (OptionType.history.name().equals(method)) {
			replyList = replyDao.historyReplyListByOrder(topicId, userId,
					timestamp, offset, count, orderType);
		}

		enhanceReply(replyList);

		return replyList;
	}

	/**
	 * Uses the same init/history choice as replyList so that paging totals match; an unknown
	 * method gives 0.
	 */
	public Integer selectTopicReplyCount(Long topicId, String userId,
			String method, Long timestamp) {
		Integer count = 0;

		if (OptionType.init.name().equals(method)) {
			count = replyDao.selectTopicReplyCount(topicId, userId);
		} else if (OptionType.history.name().equals(method)) {
			count = replyDao.selectHistoryTopicReplyCount(topicId, userId,
					timestamp);
		}

		return count;
	}

	/**
	 * Runs in one transaction, joining a caller's if one exists. The floor is the topic's total
	 * reply count plus 2, so 5 existing replies give floor 7. The reply is inserted before images,
	 * messages and the event, because those steps read its reply id.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Reply insertReply(Reply reply) throws Exception {

		// check if topic is deleted
		Topic topic = topicDao.getTopic(reply.getTopicId());
		// Integer.equals treats a null isDeleted as not deleted; only a topic marked 1 refuses new
		// replies.
		if(new Integer(1).equals(topic.getIsDeleted())){
			throw new OptionForbiddenException("主题帖已被删除");
		}
		
		// calculate user reply floor
		Integer allTopicCount = replyDao.selectTopicAllReplyCount(reply
				.getTopicId());

		// fake count
		reply.setFloor(allTopicCount + 2);

		// insert reply
		replyDao.insertReply(reply);
		
		// update topic reply count
		topicDao.addTopicOneReplyCount(reply.getTopicId());

		// 设置回复相关图片
		if (null != reply.getImageList()) {
			// Each image takes the new reply's id, author and topic before it is stored.
			for (ReplyImage replyImage : reply.getImageList()) {
				replyImage.setReplyId(reply.getReplyId());
				replyImage.setAuthorId(reply.getAuthorId());
				replyImage.setTopicId(reply.getTopicId());
				fileDao.insertReplyImage(replyImage);
			}
		}

		// 设置圈子里@信息
		if (!StringUtil.isEmpty(reply.getUserAtTag())) {
			// userAtTag holds comma-separated user ids, and each entry, duplicates included, gets
			// one at-me message.
			String[] userIdStrArray = reply.getUserAtTag().split(",");
			for (String atUserId : userIdStrArray) {
				messageService.addMessage(reply.getAuthorId(), atUserId,
						reply.getContent(), reply.getReplyId(),
						MessageType.AT_ME_REPLAY.name());
			}
		}

		// 设置楼主回复通知
		messageService.addMessage(reply.getAuthorId(), topic.getAuthorId(),
				reply.getContent(), reply.getReplyId(),
				MessageType.COMMENT_ME_REPLY.name());

		// update user info
		this.enhanceUser(reply);

		// Only content longer than 10 characters earns the author 1 point; null or shorter content
		// earns nothing.
		if (reply.getContent() != null && reply.getContent().length() > 10) {
			userService.addUserPoint(reply.getAuthorId(), 1);
		}
		
		// 发送回复主题事件
		eventService.sendReplyTopicEvent(reply.getAuthorId(), topic.getAuthorId(), reply.getCreatedAt(), reply.getReplyId().toString());
		
		return reply;
	}

	/**
	 * Recounts the topic's replies with no user filter and writes that number back.
	 */
	public void updateTopicReplyCount(Long topicId) {
		// count topic replies
		Integer replyCount = replyDao.selectTopicReplyCount(topicId, null);

		// set count
		replyDao.updateTopicReplyCount(topicId, replyCount);
	}

	private void enhanceReply(List<Reply> replyList) throws IOException,
			JSONException {

		for (Reply reply : replyList) {
			enhanceReply(reply);
		}
	}

	/**
	 * Overwrites the reply's image list and user with fresh lookups.
	 */
	public void enhanceReply(Reply reply) throws IOException, JSONException {

		enhanceReplyImages(reply);

		enhanceUser(reply);

	}

	private void enhanceReplyImages(List<Reply> replyList) {
		for (Reply reply : replyList) {
			enhanceReplyImages(reply);
		}
	}

	private void enhanceReplyImages(Reply reply) {
		List<ReplyImage> replyImageList = fileDao.replyImageList(reply
				.getReplyId());
		reply.setImageList(replyImageList);
	}

	private void enhanceUser(Reply reply) throws IOException, JSONException {
		User user = userService.getUserInfoById(reply.getAuthorId());
		reply.setUser(user);
	}

	/**
	 * Returns null for an unknown id. A deleted reply is still returned, but its reason becomes a
	 * generic message unless it equals the topic-deleted constant, which is kept.
	 */
	public Reply getReply(Long replyId) throws IOException, JSONException {
		Reply reply = replyDao.getReply(replyId);

		if (null == reply) {
			return null;
		}

		// 如果是被删除
		if(new Integer(1).equals(reply.getIsDeleted())){
			String message = "评论已删除";
			if(CommonConstant.TOPIC_DELETED.equals(reply.getDeleteReason())){
				message = CommonConstant.TOPIC_DELETED;
			}
			reply.setDeleteReason(message);
		}
		
		enhanceReply(reply);

		return reply;
	}

	/**
	 * A blank delete reason is refused before the permission check; the plain delete then runs
	 * inside this transaction.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer deleteReply(Reply reply, String token, String adminToken)
			throws Exception {

		if(StringUtil.isEmpty(reply.getDeleteReason())){
			throw new Exception("删除理由不能为空");
		}
		
		// check modify permission
		authService.checkModifyAuth(reply, token, adminToken);

		return deleteReply(reply);
	}

	/**
	 * Does no permission check. The stored row is read first so that its topic id is known, and
	 * the topic counter drops by one only when the DAO reports a deleted row.
	 */
	public Integer deleteReply(Reply reply) {
		
		// load stored reply
		Reply dbReply = replyDao.getReply(reply.getReplyId());
		
		//delete
		Integer deleteCount = replyDao.deleteReply(reply);

		// update topic reply count
		if (deleteCount > 0) {
			topicDao.minusTopicOneReplyCount(dbReply.getTopicId());
		}

		return deleteCount;
	}
	
	/**
	 * Saves the edit only after checkModifyAuth passes, and returns the DAO's update count.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer updateReply(Reply reply, String token, String adminToken)
			throws NoAuthException, Exception {

		// check modify permission
		authService.checkModifyAuth(reply, token, adminToken);

		return replyDao.updateReply(reply);
	}

}
