/*
 * Serves the replies under a topic: a paged listing, creation, detail, deletion and editing.
 * Listing makes two service calls with the same filters, one for the page of rows and one for the
 * total. PageInfo then writes the paging data onto the response. Creation runs content and block
 * checks unless AuthService accepts the admin header. Deletion and editing pass the user token and
 * the admin header to ReplyService, which makes the permission decision. The user token comes from
 * a request header when creating, and from a cookie when deleting or editing.
 */
package com.h9.controller;

import com.h9.dao.ReplyDao;
import com.h9.dao.TopicDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Reply;
import com.h9.service.AuthService;
import com.h9.service.EventService;
import com.h9.service.ReplyService;
import com.h9.service.SensitiveWordFilter;
import com.h9.utils.PageInfo;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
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

@Api(basePath = "/v1", value = "跟帖部分", description = "跟帖贴controller", produces = "application/json")
@RestController
@EnableAutoConfiguration
@RequestMapping("/v1")
public class ReplyController {
  @Autowired
  private ReplyService replyService;


  @Autowired
  private TopicDao topicDao;

  @Autowired
  private ReplyDao replyDao;

  @Autowired
  private SensitiveWordFilter sensitiveWordFilter;

  @Autowired
  private AuthService authService;

  @Autowired
  private EventService eventService;


  @ApiOperation(value = "获得某个主帖的回帖列表", notes = "获得某个主帖的回帖列表")
  @RequestMapping(value = "/topics/{topic_id}/replys", method = RequestMethod.GET)
  public List<Reply> replyList(@PathVariable("topic_id") Long topicId,
                                  @RequestParam(value="method", required = false, defaultValue = "init") String method,
                                  @RequestParam(value="timestamp", required = false) Long timestamp,
                                  @RequestParam(value="user_id", required = false) String userId,
                                  @RequestHeader(value="X-Page-Num", required=false, defaultValue="1") Integer page,
                                  @RequestHeader(value="X-Page-Row", required=false, defaultValue="5") Integer count,
                                  @RequestParam(value="orderType", required = false, defaultValue = "asc") String orderType,
                                  HttpServletResponse response) 
                                  throws IOException, JSONException{

     // Every filter and paging value is passed through unchanged. Missing parameters become method
     // "init", orderType "asc", page 1 and count 5.
     List<Reply> replyList = replyService.replyList(topicId, userId, page, count, method, timestamp, orderType);
     // The count uses the same topic, user, method and timestamp filters but no page or order. It
     // therefore covers all matching replies, not just this page.
     Integer totalCount = replyService.selectTopicReplyCount(topicId, userId, method, timestamp);
     // For example, page 1, count 5 and a total of 12 give PageInfo the numbers for three pages of
     // at most five rows each.
     PageInfo pageInfo = PageInfo.create(page, count, totalCount);
     // Runs before the method returns, so it acts on the response before Spring writes the list
     // into the body.
     pageInfo.write(response);
     return replyList;
  }

  @ApiOperation(value = "跟帖某个主贴", notes = "跟帖某个主贴")
  @RequestMapping(value = "/topics/{topic_id}/replys", method = RequestMethod.POST)
  public Reply newReply(@PathVariable("topic_id") Long topicId
                              , @RequestBody Reply reply
                              , @RequestHeader(required = false) String token
                              , @RequestHeader(value = "X-CSL-Admin", required=false) String adminToken) throws Exception {
    // admin requests skip the sensitive-word and block checks
    if (!authService.isAdmin(adminToken)) {
       // Content is checked before the author's block status. If either check throws, the reply is
       // never inserted.
       sensitiveWordFilter.check(reply.getContent());
       authService.checkUserBlock(token);
    }
    // Set after the checks, so the path topic id always overrides any topicId in the body.
    reply.setTopicId(topicId);
    // Returns what insertReply gives back, not the request object, unlike updateReply.
    return replyService.insertReply(reply);
  }

  @ApiOperation(value = "跟帖详情", notes = "跟帖详情")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}", method = RequestMethod.GET)
  public Reply show(@PathVariable("reply_id") Long replyId
                                         , HttpServletResponse response) throws IOException, JSONException {
     Reply reply = replyService.getReply(replyId);
     if (null == reply) {
        // A missing reply gives status 404, but null is still returned as the body.
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
     }
     return reply;
  }

  @ApiOperation(value = "删除跟帖详情", notes = "删除跟帖详情")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/delete", method = RequestMethod.POST)
  public Result delete(@PathVariable("reply_id") Long replyId
                                        , @CookieValue(required=false) String token
                                        , @RequestHeader(value = "X-CSL-Admin", required=false) String adminToken
                                        , @RequestBody Reply reply) throws Exception{
     // The path id overrides the body's replyId. The rest of the body goes to the service together
     // with the cookie token and the admin header.
     reply.setReplyId(replyId);
     Integer deletedCount = replyService.deleteReply(reply, token, adminToken);
     // A positive count from the service means at least one row was removed. Zero is reported as a
     // failure result, not as an HTTP error status.
     if (deletedCount > 0) {
        return Result.ok();
     } else {
        return Result.fail("删除记录0条");
     }
  }

  @ApiOperation(value = "修改跟帖详情", notes = "修改跟帖详情")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}", method = RequestMethod.PUT)
  public Reply updateReply(@PathVariable("reply_id") Long replyId, @RequestBody Reply reply
                             , @CookieValue(required=false) String token
                             , @RequestHeader(value = "X-CSL-Admin", required=false) String adminToken) throws NoAuthException, Exception {
     // The path id overrides the body's replyId before the service checks permission using the
     // token and admin header.
     reply.setReplyId(replyId);
     replyService.updateReply(reply, token, adminToken);
     // Returns the request object as sent, not a copy reloaded from storage after the update.
     return reply;
  }




}
