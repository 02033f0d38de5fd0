/*
 * Serves the gateway's comment endpoints under `/v1/gateway`, where responses are `Result`
 * envelopes and pagination travels in the body instead of headers. Listing builds a map holding
 * the comment page under "data", adds page info through `PageInfo.writeToGateway`, and wraps the
 * map in `Result.ok`. Create, delete and update are delegated to the injected `CommentController`
 * and its return value is wrapped in `Result.ok`, so its permission and content checks apply here
 * as well. `topic_id` in the URL is not bound by any handler here; only `reply_id` and
 * `comment_id` are used.
 */
package com.h9.controller.gateway;

import com.h9.controller.CommentController;
import com.h9.dao.CommentDao;
import com.h9.dao.ReplyDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.service.CommentService;
import com.h9.utils.PageInfo;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1/gateway")
public class GatewayCommentController {
	@Autowired
	private CommentController commentController;
	@Autowired
	private CommentService commentService;
	@Autowired
	private ReplyDao replyDao;
	@Autowired
	private CommentDao commentDao;
	
	
	@ApiOperation(value = "获得某个帖子的某个回帖的所有评论", notes = "获得某个帖子的某个回帖的所有评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comments", method = RequestMethod.GET)
	public Result commentList(@PathVariable(value="reply_id") Long replyId,
			                  @RequestParam(value="user_id", required = false) String userId,
			                  @RequestParam(value="page-num", required = false, defaultValue="1") Integer page,
			                  @RequestParam(value="page-row", required = false, defaultValue="10") Integer count,
			                  HttpServletResponse response,
                              @RequestParam(value="getAll", required = false) String getAll
			                 ){
       
        // Page number and size come from the `page-num` and `page-row` query parameters (defaults
        // 1 and 10), not from headers as in the `/v1` controllers.
        Map<String, Object> resultMap = new HashMap<String, Object> ();
        List<Comment> commentList = null;
        // When `getAll` is exactly "true", the page size becomes `Integer.MAX_VALUE`, so page 1
        // holds every comment. For example, `getAll=true` with the default page gives
        // `commentList(replyId, userId, 1, 2147483647)`. Both branches make the same call; only
        // `count` differs.
        if("true".equals(getAll)){
            count = Integer.MAX_VALUE;
            commentList = commentService.commentList(replyId, userId, page, count);
        }else{
            commentList = commentService.commentList(replyId, userId, page, count);
        }
        resultMap.put("data", commentList);
        
        // The total is the reply's stored comment count rather than a count query; if the reply no
        // longer exists, the total is 0 while the list may still hold rows.
        Reply reply = replyDao.getReply(replyId);
        // The enlarged `count` from the `getAll` branch is also what the page info reports as the
        // page size.
        PageInfo pageInfo = PageInfo.create(page, count, null == reply ? 0 : reply.getCommentCount());
        pageInfo.writeToGateway(resultMap);
        return Result.ok(resultMap);
    }
	
	@ApiOperation(value = "评论某个回帖", notes = "评论某个回帖")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comments", method = RequestMethod.POST)
	public Result newComment(
			                  @PathVariable(value="reply_id") Long replyId,
			                  @PathVariable(value="topic_id") Long topicId,
			                  @RequestBody Comment comment,
			                  @RequestHeader(required = false) String token,
							  @RequestHeader(value = "X-CSL-Admin", required = false) String adminToken
			  ) throws Exception{
		// The path values are passed in the order `CommentController.newComment` expects: reply id
		// first, then topic id.
		return Result.ok(commentController.newComment(replyId, topicId, comment, token, adminToken));
	}
	
	
	@ApiOperation(value = "删除评论", notes = "删除评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comment/{comment_id}/delete", method = RequestMethod.POST)
	public Result deleteComment(@PathVariable(value="comment_id") Long commentId,
			                    @RequestHeader(required=false) String token,
			                    @RequestHeader(value="X-CSL-Admin", required=false) String adminToken,
			                    @RequestBody Comment comment
			                    ) throws Exception{
		// Only the comment id from the path is forwarded; `reply_id` and `topic_id` in the URL
		// play no part in which comment is deleted.
		return Result.ok(commentController.deleteComment(commentId, token, adminToken, comment));
	}
	
	@ApiOperation(value = "修改评论", notes = "修改评论")
	@RequestMapping(value="/topics/{topic_id}/replys/{reply_id}/comment/{comment_id}", method = RequestMethod.PUT)
	public Result updateComment(@PathVariable(value="comment_id") Long commentId,
			                        @RequestBody Comment comment,
							  @RequestHeader(required=false) String token,
		                          @RequestHeader(value="X-CSL-Admin", required=false) String adminToken
							 ) throws NoAuthException, Exception{
		// The comment id comes from the path; the body supplies the new content, checked by
		// `CommentController` against the user and admin tokens.
		return Result.ok(commentController.updateComment(commentId, comment, token, adminToken));
	}

}
