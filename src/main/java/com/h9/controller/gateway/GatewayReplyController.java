/*
 * Serves reply endpoints under /v1/gateway. The list endpoint builds its own answer: it fetches
 * one page of replies from ReplyService, then attaches comments from CommentService to each reply.
 * It then counts all matching replies and lets PageInfo write paging fields into the same map.
 * Create, show, delete and update are delegated to ReplyController. The optional user token and
 * X-CSL-Admin header are forwarded unchanged and may be null.
 */
package com.h9.controller.gateway;

import com.h9.controller.ReplyController;
import com.h9.dao.ReplyDao;
import com.h9.dao.TopicDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.service.CommentService;
import com.h9.service.ReplyService;
import com.h9.service.SensitiveWordFilter;
import com.h9.utils.PageInfo;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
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
public class GatewayReplyController {
	@Autowired
	private ReplyController replyController;
	
	@Autowired
	private ReplyService replyService;
	
	@Autowired
    private TopicDao topicDao;
	
	@Autowired
	private ReplyDao replyDao;
	
	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	
	@Autowired
	private CommentService commentService;
	
	//获得某个主帖的回帖列表 
	@ApiOperation(value = "获得某个主帖的回帖列表", notes = "获得某个主帖的回帖列表")
	@RequestMapping(value = "/topics/{topic_id}/replies", method = RequestMethod.GET)
	public Result replyList(
			@PathVariable("topic_id") Long topicId,
			@RequestParam(value = "method", required = false, defaultValue = "init") String method,
			@RequestParam(value = "timestamp", required = false) Long timestamp,
			@RequestParam(value = "user_id", required = false) String userId,
			@RequestParam(value = "page-num", required = false, defaultValue = "1") Integer page,
			@RequestParam(value = "page-row", required = false, defaultValue = "5") Integer count,
			@RequestParam(value = "orderType", required = false, defaultValue = "asc") String orderType,
			HttpServletResponse response)
			throws IOException, JSONException {

		// This map is the Result payload: "data" holds the replies, and writeToGateway adds the
		// paging fields beside it.
		Map<String,Object> resultMap = new HashMap<>();
		// method defaults to "init", timestamp to null and orderType to "asc". All are passed
		// along with userId to choose and order the page.
		List<Reply> replyList = replyService.replyList(topicId, userId,page, count, method, timestamp, orderType);
		
		// commentList is called once per reply, so a page of 5 replies costs 5 more calls. Each
		// call uses the fixed arguments null, 1 and 10, whatever paging the request asked for.
		for(Reply reply : replyList){
			List<Comment> commentList = commentService.commentList(reply.getReplyId(), null, 1, 10);
			reply.setComments(commentList);
		}
				
		resultMap.put("data", replyList);
		
		
		// The count uses the same topicId, userId, method and timestamp as the list, but not page,
		// count or orderType, so it spans all pages. For example, 12 matching replies with
		// page-row 5 give PageInfo a total of 12 whichever page was asked for.
		Integer totalCount = replyService.selectTopicReplyCount(topicId, userId, method, timestamp);
		PageInfo pageInfo = PageInfo.create(page, count, totalCount);
		pageInfo.writeToGateway(resultMap);
		return Result.ok(resultMap);
		
	}
	
	//跟帖某个主贴     		 	
	@ApiOperation(value = "跟帖某个主贴", notes = "跟帖某个主贴")
	@RequestMapping(value = "/topics/{topic_id}/replys", method = RequestMethod.POST)
	public Result newReply(@PathVariable("topic_id") Long topicId,
			@RequestBody Reply reply,
			@RequestHeader(required = false) String token,
			@RequestHeader(value = "X-CSL-Admin", required = false) String adminToken) throws Exception {
		
		// token and adminToken are both optional headers, so either may reach the delegate as
		// null.
		return Result.ok(replyController.newReply(topicId, reply, token, adminToken));
	}
	
	//跟帖详情
	@ApiOperation(value = "跟帖详情", notes = "跟帖详情")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}", method =  RequestMethod.GET)
	public Result show(@PathVariable("reply_id") Long replyId,
			HttpServletResponse response) throws IOException, JSONException {
		
		// Only replyId is used for the lookup. The topic_id path segment is not bound.
		return Result.ok(replyController.show(replyId, response));
				
	}
	
	//删除跟帖详情
	@ApiOperation(value = "删除跟帖详情", notes = "删除跟帖详情")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/delete", method =  RequestMethod.POST)
	public Result delete(@PathVariable("reply_id") Long replyId,
			@RequestHeader(required = false) String token,
			@RequestHeader(value = "X-CSL-Admin", required = false) String adminToken,
			@RequestBody Reply reply) throws Exception {
		
		// Deletion is a POST to .../delete carrying a Reply body rather than an HTTP DELETE. The
		// delegate's Result is returned without re-wrapping.
		return replyController.delete(replyId, token, adminToken, reply);
				
	}
	
	//修改跟帖详情
	@ApiOperation(value = "修改跟帖详情", notes = "修改跟帖详情")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}", method = RequestMethod.PUT)
	public Result updateReply(@PathVariable("reply_id") Long replyId,
			@RequestBody Reply reply,
			@RequestHeader(required = false) String token,
			@RequestHeader(value = "X-CSL-Admin", required = false) String adminToken) throws NoAuthException, Exception {
		
		// Both tokens and the request body are forwarded, and the returned value is wrapped in
		// Result.ok. NoAuthException or any other exception from the delegate leaves this handler.
		return Result.ok(replyController.updateReply(replyId, reply, token, adminToken));
				
	}
}
