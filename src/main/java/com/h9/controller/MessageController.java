/*
 * Serves a user's message tab under /v1/message: paged comment-me and at-me lists, unread
 * counters, and marking messages read. Each list endpoint takes one page from MessageService and
 * the total from MessageDao, then writes paging info into the response through PageInfo; page size
 * defaults to 5 here. The unread endpoint combines MessageService counts, overall and per type,
 * with a notice count from UserService. The mark-read endpoints update first, then return either
 * the reloaded message or the refreshed overall unread count.
 */
package com.h9.controller;

import com.h9.dao.MessageDao;
import com.h9.model.Message;
import com.h9.service.MessageService;
import com.h9.service.UserService;
import com.h9.utils.PageInfo;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 消息接口
 */
@RestController
@RequestMapping("/v1")
public class MessageController {

	@Autowired
    private MessageService messageService;//消息接口
	
	@Autowired
    private MessageDao messageDao;//消息接口
	
	@Autowired
	private UserService userService;//用户接口
	
	/**
	 * 获取用户tab的评论我的列表
	 * @param userId 用户id
	 * @param page 页
	 * @param count 每页的数量
	 * @param response 返回值
	 * @return 评论我的消息
	 * @throws JSONException
	 * @throws IOException
	 */
	@ApiOperation(value = "评论我的", notes = "评论我的")
	@RequestMapping(value = "/message/comment-me/{user_id}", method = RequestMethod.GET)
	public List<Message> commentMeList (
			@PathVariable("user_id") String userId, //用户id
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,//页
			@RequestHeader(value = "X-Page-Row",required = false, defaultValue = "5") Integer count, //每页的数量
			HttpServletResponse response) throws JSONException, IOException{
		
		// The page comes from MessageService, while the total comes from a separate MessageDao
		// count; for example, page 2 with the default 5 rows and 12 messages gives
		// PageInfo.create(2, 5, 12).
		List<Message> messageList = messageService.commentMeList(userId, page, count);
		Integer messageCount = messageDao.commentMeMessageCount(userId);
		PageInfo pageInfo = PageInfo.create(page, count, messageCount);
		// Paging info is written to the response before the list is returned as the JSON body.
		pageInfo.write(response);
		return messageList;
		
	}
	/**
	 * 获取用户tab@(AT)我的
	 * @param userId 用户id
	 * @param page 页
	 * @param count 每页的数量
	 * @param response 返回值
	 * @return @(AT)我的
	 * @throws JSONException
	 * @throws IOException
	 */
	@ApiOperation(value = "@(AT)我的", notes = "@(AT)我的")
	@RequestMapping(value = "/message/at-me/{user_id}", method = RequestMethod.GET)
	public List<Message> atMeMessageList (
			@PathVariable("user_id") String userId, //用户id
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,//页
			@RequestHeader(value = "X-Page-Row",required = false, defaultValue = "5") Integer count, //每页的数量
			HttpServletResponse response) throws JSONException, IOException{
		
		List<Message> messageList = messageService.atMeMessageList(userId, page, count);
		// Uses the same list-plus-count pattern as comment-me, with the at-me count query
		// supplying the total.
		Integer messageCount = messageDao.atMeMessageCount(userId);
		PageInfo pageInfo = PageInfo.create(page, count, messageCount);
		pageInfo.write(response);
		return messageList;
		
	}
	/**
	 * 获得每种未读状态的消息数
	 * @param userId 用户id
	 * @return 状态值
	 * @throws IOException
	 * @throws JSONException
	 */
	@ApiOperation(value = "未读消息数", notes = "未读消息数")
	@RequestMapping(value = "/message/unread-count/{user_id}", method = RequestMethod.GET)

	public Map getUnreadCount(@PathVariable("user_id") String userId) throws IOException, JSONException{
		// The keys unreadCount, reply, At and notice form the JSON object clients read, so their
		// spelling, including the capital A, must stay as it is.
		Map resultMap = new HashMap();
		// The overall unread count is fetched separately from the per-type counts below.
		Integer unreadCount = messageService.getMessageUnreadCount(userId);
		resultMap.put("unreadCount", unreadCount);
		//获取未读回复
		Integer unreadReplyCount = messageService.getMessageUnreadCountByType(userId , "comment");
		//获取未读AT
		Integer unreadAtCount = messageService.getMessageUnreadCountByType(userId , "at");
		// The notice count comes from UserService, not from MessageService.
		Integer unreadNoticeCount = userService.getNoticeCountById(userId);
		resultMap.put("reply", unreadReplyCount);
		resultMap.put("At", unreadAtCount);
		resultMap.put("notice", unreadNoticeCount);
		return resultMap;
	
	}
	
	/**
	 * 设置阅读消息
	 * @param messageId 消息id
	 * @return 消息
	 */
	@ApiOperation(value = "阅读消息", notes = "阅读消息")
	@RequestMapping(value = "/message/set-read/{message_id}", method = RequestMethod.POST)
	public Message setRead(@PathVariable("message_id") Long messageId){
		// The message is marked read first and then reloaded, so the returned message already
		// shows the read state.
		messageService.setMessageRead(messageId);
		return messageDao.getMessage(messageId);
        
    }
	
	/**
	 * 标记所有AtMe消息状态为已阅
	 * @param userId 用户id
	 * @return 未读消息数
	 */
	@ApiOperation(value = "设置所有At我的消息为已读状态", notes = "阅读消息")
	@RequestMapping(value = "/message/set-at-me-all-read/{user_id}", method = RequestMethod.POST)
	public Map setAtMeAllRead(@PathVariable("user_id") String userId){
		// Marking all at-me messages read must run before the count; otherwise the returned
		// unreadCount would still include them.
		messageDao.setAtMeAllRead(userId);
		Map resultMap = new HashMap();
		Integer unreadCount = messageService.getMessageUnreadCount(userId);
		resultMap.put("unreadCount", unreadCount);
		return resultMap;
        
    }
	
	/**
	 *  标记所有评论我的消息状态为已阅
	 * @param userId 用户id
	 * @return 未读消息数
	 */
	@ApiOperation(value = "设置所有评论我的消息为已读状态", notes = "阅读消息")
	@RequestMapping(value = "/message/set-comment-me-all-read/{user_id}", method = RequestMethod.POST)
	public Map setCommentMeAllRead(@PathVariable("user_id") String userId){
		// Follows the same order as the at-me case: update the comment-me messages first, then
		// return the recomputed overall unread count.
		messageDao.setCommentMeAllRead(userId);
		Map resultMap = new HashMap();
		Integer unreadCount = messageService.getMessageUnreadCount(userId);
		resultMap.put("unreadCount", unreadCount);
		return resultMap;
        
    }
}
