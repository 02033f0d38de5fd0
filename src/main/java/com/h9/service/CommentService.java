/*
 * Comment operations: paging, inserting with notices and events, recounting, deleting and editing.
 * insertComment refuses replies that are marked deleted, fills in the author's nickname, stores
 * the comment, bumps the reply's comment count and refreshes the topic's update time. It then
 * notifies each at-mentioned user, and notifies either the answered user or the reply author.
 * Delete and update first pass AuthService.checkModifyAuth. The writing methods use REQUIRED
 * propagation; by Spring's default, only unchecked exceptions trigger rollback, not the checked
 * ones these methods declare.
 */
package com.h9.service;

import com.h9.dao.CommentDao;
import com.h9.dao.ReplyDao;
import com.h9.dao.TopicDao;
import com.h9.dao.UserDao;
import com.h9.enums.MessageType;
import com.h9.exception.NoAuthException;
import com.h9.exception.OptionForbiddenException;
import com.h9.exception.SensitiveException;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.utils.CommonConstant;
import com.h9.utils.StringUtil;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class CommentService {
	@Autowired
	private CommentDao commentDao;
	@Autowired
	private ReplyDao replyDao;
	@Autowired
	private UserDao userDao;
	@Autowired
	private MessageService messageService;
	@Autowired
	private AuthService authService;
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	private static Logger log = LoggerFactory.getLogger(CommentService.class);

	@Autowired
	private EventService eventService;

	/**
	 * page is 1-based: page 2 with pageSize 20 gives offset 20 and count 20. A null page or
	 * pageSize fails on unboxing.
	 */
	public List<Comment> commentList(Long replyId, String userId, Integer page, Integer pageSize) {
		int count = pageSize;
		int offset = (page - 1) * pageSize;
		return commentDao.commentList(replyId,userId, offset, count);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Comment insertComment(Comment comment)
			throws IOException, JSONException, OptionForbiddenException, SensitiveException, TimeoutException {
		// 判断当前回复是不是被删除了
		Reply reply = replyDao.getReply(comment.getReplyId());
		// Comparing with Integer.equals avoids unboxing, so a null isDeleted counts as not
		// deleted.
		if (new Integer(1).equals(reply.getIsDeleted())) {
			String message="评论已删除";
			// When the reason equals CommonConstant.TOPIC_DELETED, that constant becomes the
			// exception message instead of the generic text.
			if(CommonConstant.TOPIC_DELETED.equals(reply.getDeleteReason())) {
				message=CommonConstant.TOPIC_DELETED;
			}
			throw new OptionForbiddenException(message);
		}
		// 获得用户nickName
		User user = userDao.getUserById(comment.getAuthorId());
		// If no user is found, authorNick keeps whatever value the caller supplied.
		if (null != user) {
			comment.setAuthorNick(user.getNickName());
		}
		// getCommentId is read after this insert for every message and event below.
		commentDao.insertComment(comment);
		replyDao.addReplyOneCommentCount(comment.getReplyId());
		// 刷新帖子的更新时间
		topicDao.refreshUpdatedAt(comment.getTopicId());
		// 添加@消息
		if (!StringUtil.isEmpty(comment.getUserAtTag())) {
			// The ids are split on commas with no trimming or de-duplication, so "a, b" notifies
			// "a" and " b", and a repeated id gets repeated messages.
			String[] userIdStrArray = comment.getUserAtTag().split(",");
			for (String atUserId : userIdStrArray) {
				messageService.addMessage(comment.getAuthorId(), atUserId, comment.getComment(),
						comment.getCommentId(), MessageType.AT_ME_COMMENT.name());
			}
		}

		// Exactly one COMMENT_ME_COMMENT message and one event are sent per comment: to the
		// answered user when a tag exists, otherwise to the reply's author.
		if (null != comment.getUserAnswerTag()) {
			log.info("comment.getUserAnswerTag() is : " + comment.getUserAnswerTag());
			String answerUserId = comment.getUserAnswerTag().getAuthorId();
			messageService.addMessage(comment.getAuthorId(), answerUserId, comment.getComment(), comment.getCommentId(),
					MessageType.COMMENT_ME_COMMENT.name());

			eventService.sendReplyTopicEvent(comment.getAuthorId(), answerUserId, comment.getCreatedAt(),
					comment.getCommentId().toString());

		} else {
			messageService.addMessage(comment.getAuthorId(), reply.getAuthorId(), comment.getComment(),
					comment.getCommentId(), MessageType.COMMENT_ME_COMMENT.name());

			eventService.sendReplyTopicEvent(comment.getAuthorId(), reply.getAuthorId(), comment.getCreatedAt(),
					comment.getCommentId().toString());
		}
		return comment;
	}

	/**
	 * Recomputes the stored count from the actual rows instead of adjusting it, so it can correct
	 * drift left by the increments and decrements elsewhere.
	 */
	public void updateCommentCount(Long replyId) {
		Integer commentCount = commentDao.selectCommentCount(replyId);
		commentDao.updateReplyCommentCount(replyId, commentCount);
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Integer deleteComment(Comment comment, String token, String adminToken) throws Exception {
		// The reason is checked before the permission call and any database lookup.
		if (StringUtil.isEmpty(comment.getDeleteReason())) {
			throw new Exception("删除理由不能为空");
		}
		authService.checkModifyAuth(comment, token, adminToken);
		// The comment is loaded before deletion so its reply id is still available for the count
		// decrement.
		Comment dbComment = commentDao.getComment(comment.getCommentId());
		Integer updateCount = commentDao.deleteComment(comment);
		// The count is decremented only when the delete changed a row, keeping it in step with the
		// deletions that actually happened.
		if (updateCount > 0) {
			replyDao.minusReplyOneCommentCount(dbComment.getReplyId());
		}
		return updateCount;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public Integer updateComment(Comment comment, String token, String adminToken)
			throws NoAuthException, Exception {
		// The permission check uses only the comment's id to find the stored author; updateComment
		// then writes whatever fields the passed object holds.
		authService.checkModifyAuth(comment, token, adminToken);
		return commentDao.updateComment(comment);
	}
}
