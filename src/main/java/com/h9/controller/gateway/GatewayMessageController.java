/*
 * Serves the gateway's message endpoints under `/v1/gateway`: paged "comments on me" and "mentions
 * of me" lists, the unread count, and marking messages as read. The two list handlers page through
 * `MessageService` but take the total from `MessageDao`. They put the list under "data" in a map,
 * add page info through `PageInfo.writeToGateway`, and return the map inside `Result.ok`. The
 * remaining handlers call the injected `MessageController` and wrap its return value in
 * `Result.ok`, so their behaviour follows that controller.
 */
package com.h9.controller.gateway;

import com.h9.controller.MessageController;
import com.h9.dao.MessageDao;
import com.h9.model.Message;
import com.h9.service.MessageService;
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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1/gateway")
public class GatewayMessageController {
	@Autowired
	private MessageController messageController;
	@Autowired
	private MessageService  messageService;
	@Autowired
    private MessageDao messageDao;
	
	@ApiOperation(value = "评论我的", notes = "评论我的")
	@RequestMapping(value="/message/comment-me/{user_id}", method = RequestMethod.GET)
	public Result commentMeList(@PathVariable(value="user_id") String userId,
                                 @RequestParam(value="page-num", required = false, defaultValue="1") Integer page,
                                 @RequestParam(value="page-row", required = false, defaultValue="5") Integer count,
                                 HttpServletResponse response
            ) throws JSONException, IOException{
        // Page number and size come from the `page-num` and `page-row` query parameters,
        // defaulting to 1 and 5.
        Map<String, Object> resultMap = new HashMap<String, Object> ();
        List<Message> messageList = messageService.commentMeList(userId,page,count);
        resultMap.put("data", messageList);
        // The total counts all comment messages for the user, independent of the page, so
        // `PageInfo` can report the full size; e.g. 12 messages with `page-row` 5 make a total of
        // 12 while "data" holds at most 5.
        Integer messageCount = messageDao.commentMeMessageCount(userId);
        PageInfo pageInfo = PageInfo.create(page, count, messageCount);
        pageInfo.writeToGateway(resultMap);
        return Result.ok(resultMap);
    }
	
	@ApiOperation(value = "@(AT)我的", notes = "@(AT)我的")
	@RequestMapping(value="/message/at-me/{user_id}", method = RequestMethod.GET)
	public Result atMeMessageList(@PathVariable(value="user_id") String userId,
                                 @RequestParam(value="page-num", required = false, defaultValue="1") Integer page,
                                 @RequestParam(value="page-row", required = false, defaultValue="5") Integer count,
                                 HttpServletResponse response
            ) throws JSONException, IOException{
        Map<String, Object> resultMap = new HashMap<String, Object> ();
        // Same shape as `commentMeList`, but fetches the messages where the user was mentioned,
        // with its total from `atMeMessageCount`.
        List<Message> messageList = messageService.atMeMessageList(userId,page,count);
        resultMap.put("data", messageList);
        // This total is also read straight from the DAO, not through the service that built the
        // page.
        Integer messageCount = messageDao.atMeMessageCount(userId);
        PageInfo pageInfo = PageInfo.create(page, count, messageCount);
        pageInfo.writeToGateway(resultMap);
        return Result.ok(resultMap);
    }
	
	@ApiOperation(value = "未读消息数", notes = "未读消息数")
	@RequestMapping(value="/message/unread-count/{user_id}", method = RequestMethod.GET)
	public Result getUnreadCount(
			@PathVariable(value="user_id") String userId
			) throws IOException, JSONException{
		// The count is computed by `MessageController` for the path user and only wrapped here.
		return Result.ok(messageController.getUnreadCount(userId));
	}
	
	
	
	@ApiOperation(value = "阅读消息", notes = "阅读消息")
	@RequestMapping(value="/message/set-read/{message_id}", method = RequestMethod.POST)
	public Result setRead(
			@PathVariable(value="message_id") Long messageId
			) {
		// Marks a single message by its id; no user id is involved in this call.
		return Result.ok(messageController.setRead(messageId));
	}
	
	@ApiOperation(value = "设置所有At我的消息为已读状态", notes = "阅读消息")
	@RequestMapping(value="/message/set-at-me-all-read/{user_id}", method = RequestMethod.POST)
	public Result setAtMeAllRead(
			@PathVariable(value="user_id") String userId
			) {
		// Marks every mention message of the path user as read, through the shared
		// `MessageController`.
		return Result.ok(messageController.setAtMeAllRead(userId));
	}
	
	@ApiOperation(value = "设置所有评论我的消息为已读状态", notes = "阅读消息")
	@RequestMapping(value="/message/set-comment-me-all-read/{user_id}", method = RequestMethod.POST)
	public Result setCommentMeAllRead(
			@PathVariable(value="user_id") String userId
			) {
		// Same as the mention version, but for the user's comment messages.
		return Result.ok(messageController.setCommentMeAllRead(userId));
	}
}
