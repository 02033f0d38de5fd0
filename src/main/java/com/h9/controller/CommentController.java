/*
 * Handles comments on a reply under /v1/topics/{topic_id}/replys/{reply_id}: a paged list,
 * creation, deletion and update. The list reads page number and page size from the X-Page-Num and
 * X-Page-Row headers. It writes paging info back through PageInfo, using the reply's comment count
 * as the total. Creation runs the sensitive-word and user-block checks only when AuthService does
 * not accept the X-CSL-Admin header as admin, and it reads its token from a request header.
 * Deletion and update pass a cookie token and the admin header to CommentService, which applies
 * its own checks.
 */
package com.h9.controller;

import com.h9.dao.CommentDao;
import com.h9.dao.ReplyDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.service.AuthService;
import com.h9.service.CommentService;
import com.h9.service.SensitiveWordFilter;
import com.h9.utils.PageInfo;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 评论接口
 */
@Api(basePath = "/v1",
		value="评论部分", description="评论controller", produces = "application/json")
@RestController
@EnableAutoConfiguration
@RequestMapping("/v1")
public class CommentController {
	/**
	 * 评论接口
	 */
	@Autowired
	private CommentService commentService;
	/**
	 * 回帖数据接口
	 */
	@Autowired
	private ReplyDao replyDao;
	/**
	 * 评论数据接口
	 */
	@Autowired
	private  CommentDao commentDao;
	/**
	 * 敏感词
	 */
	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	/**
	 * 权限接口
	 */
	@Autowired
	private AuthService authService;
	
	/**
	 * 获取某个帖子的某个回帖的所有评论
	 * @param replyId 回帖的id
	 * @param userId  用户Id
	 * @param page  页
	 * @param count  每页需要的评论数
	 * @param response  返回内容
	 * @param getAll  为"true"时返回全部评论
	 * @return 评论
	 */
	@ApiOperation(value="获得某个帖子的某个回帖的所有评论",
			notes="获得某个帖子的某个回帖的所有评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comments",method=RequestMethod.GET)
	public List<Comment> commentList( @PathVariable("reply_id") Long replyId, 
			@RequestParam(value="user_id", required=false) String userId, 
			@RequestHeader(value="X-Page-Num", required=false, defaultValue="1") Integer page,
			@RequestHeader(value="X-Page-Row", required=false, defaultValue="10") Integer count ,
			HttpServletResponse response,
			@RequestParam(value="getAll", required=false) String getAll) {
		List<Comment> commentList = null;
		// getAll=true widens the page to Integer.MAX_VALUE rows, so one call returns every
		// comment; any other value, or none, keeps the header page size, which defaults to 10.
		if("true".equals(getAll)) {
			count = Integer.MAX_VALUE; 
			commentList = commentService.commentList(replyId, userId, page, count);
		}else {
			commentList = commentService.commentList(replyId, userId, page, count);
		}
		
		// The total comes from the reply's own comment count rather than from the list, and a
		// reply that cannot be found yields 0; for example, page 2, count 10 and 25 comments give
		// PageInfo.create(2, 10, 25).
		Reply reply = replyDao.getReply(replyId);
		PageInfo pageInfo = PageInfo.create(page, count, null == reply ? 0 : reply.getCommentCount());
		// Paging info is written to the response before the method returns, while Spring has not
		// yet written the JSON body.
		pageInfo.write(response);
		return commentList;
	}
	
	/**
	 * 评论某个回帖
	 * @param replyId 回复的id
	 * @param topicId 主题的id
	 * @param comment 评论类
	 * @param token  密文
	 * @param adminToken  管理员标记
	 * @return 评论
	 * @throws Exception
	 */
	@ApiOperation(value="评论某个回帖", 
			notes="评论某个回帖")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comments", method=RequestMethod.POST)
	public Comment newComment(@PathVariable("reply_id") Long replyId, @PathVariable("topic_id") Long topicId,
			@RequestBody Comment comment,
			@RequestHeader(required=false) String token,
			@RequestHeader(value="X-CSL-Admin", required=false) String adminToken) throws Exception{
		//不是管理员
		 if (!authService.isAdmin(adminToken)) {
			//判断敏感词
			sensitiveWordFilter.check(comment.getComment());
			//检查用户是否被禁
			authService.checkUserBlock(token);
		}
		// The path's reply and topic ids overwrite any ids sent in the body, so the new comment is
		// always filed under the URL's reply.
		comment.setReplyId(replyId);
		comment.setTopicId(topicId);
		return commentService.insertComment(comment);
	}
	
	/**
	 * 删除评论
	 * @param commentId 评论的id
	 * @param token  密文
	 * @param adminToken  管理员标记
	 * @param comment 评论类
	 * @return 是否删除成功
	 * @throws Exception
	 */
	@ApiOperation(value="删除评论", 
			notes="删除评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comment/{comment_id}/delete", method=RequestMethod.POST)
	public Result deleteComment(@PathVariable("comment_id") Long commentId,
			@CookieValue(required=false) String token,
			@RequestHeader(value="X-CSL-Admin", required=false) String adminToken,
			@RequestBody Comment comment) throws Exception {
		// The path id overwrites any id in the body before CommentService decides, from the token
		// and admin header, whether the delete is allowed.
		comment.setCommentId(commentId);
		Integer updatedCount = this.commentService.deleteComment(comment,token, adminToken);
		// A count of 0 means no row was deleted; it is reported as a failure result with the
		// message shown, not as an exception.
		if (updatedCount > 0) {
			return Result.ok();
		} else {
			return Result.fail("删除记录0条");
		}
	}
	
	/**
	 * 修改评论
	 * @param commentId  评论的id
	 * @param comment  评论类
	 * @param token  密文
	 * @param adminToken 管理员标记
	 * @return 更新后的评论
	 * @throws NoAuthException
	 * @throws Exception
	 */
	@ApiOperation(value="修改评论", 
			notes="修改评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comment/{comment_id}", method=RequestMethod.PUT)
	public Comment updateComment(@PathVariable("comment_id") Long commentId, @RequestBody Comment comment,
			@CookieValue(required=false) String token,
			@RequestHeader(value="X-CSL-Admin", required=false) String adminToken) throws NoAuthException, Exception {
		comment.setCommentId(commentId);
		commentService.updateComment(comment,token, adminToken);
		// Returns the same request-body instance with the path id set; it is not reloaded after
		// the update.
		return comment;
	}
}
