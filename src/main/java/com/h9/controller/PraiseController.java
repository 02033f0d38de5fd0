/*
 * Records and withdraws likes on topics and replies, reports whether a given author has liked a
 * topic, and lists the users who most recently liked one. Each handler copies the ids from the URL
 * path onto a praise model. Creating and cancelling likes go through PraiseService. The "has
 * liked" lookups go straight to PraiseDao. The create handlers return the very object they passed
 * to the service, so any field the service fills on it appears in the response.
 */
package com.h9.controller;

import com.h9.dao.PraiseDao;
import com.h9.model.ReplyPraise;
import com.h9.model.TopicPraise;
import com.h9.service.PraiseService;
import com.h9.utils.Result;
import com.ninehcom.user.model.User;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(basePath = "/v1", value = "赞部分", description = "赞controller", produces = "application/json")
@RestController
@EnableAutoConfiguration
@RequestMapping("/v1")
public class PraiseController {

  @Autowired
  private PraiseService praiseService;

  @Autowired
  private PraiseDao praiseDao;

  @ApiOperation(value = "赞主贴", notes = "赞主贴")
  @RequestMapping(value = "/topics/{topic_id}/praises", method = RequestMethod.POST)
  public TopicPraise praiseTopic(@PathVariable("topic_id") Long topicId, @RequestBody TopicPraise praise, HttpServletResponse response) throws Exception {
    // The path id overrides any topicId sent in the body, so the URL alone decides which topic is
    // liked.
    praise.setTopicId(topicId);
    praiseService.savePraise(praise);
    // This is the same instance savePraise received, so values the service set on it are included
    // in the response.
    return praise;
  }

  @ApiOperation(value = "是否赞过", notes = "是否赞过")
  @RequestMapping(value = "/topics/{topic_id}/praises", method = RequestMethod.GET)
  public TopicPraise isPraised(@PathVariable("topic_id") Long topicId, @RequestParam String authorId, HttpServletResponse response){
     // The lookup key carries only topic and author; every other field stays at its default, so
     // the DAO is expected to match on these two.
     TopicPraise praise = new TopicPraise();
     praise.setTopicId(topicId);
     praise.setAuthorId(authorId);
     // The DAO result is returned unchanged, with no status handling here when nothing matches.
     return praiseDao.getTopicPraiseExist(praise);
  }

  @ApiOperation(value = "是否赞过", notes = "是否赞过")
  @RequestMapping(value = "/topics/{topic_id}/praises-v2", method = RequestMethod.GET)
  public TopicPraise isPraisedV2(@PathVariable("topic_id") Long topicId, @RequestParam String authorId, HttpServletResponse response){
     // Behaves exactly like isPraised: the same key is built and the same DAO method is called,
     // only the path differs.
     TopicPraise praise = new TopicPraise();
     praise.setTopicId(topicId);
     praise.setAuthorId(authorId);
     return praiseDao.getTopicPraiseExist(praise);
  }


  @ApiOperation(value = "最后赞用户", notes = "最后赞用户 list")
  @RequestMapping(value = "/topics/{topic_id}/praised-users", method = RequestMethod.GET)
  public List<User> lastPraised(@PathVariable("topic_id") Long topicId
                                  ,@RequestHeader(value="X-Page-Row", required=false, defaultValue="5") Integer count)      
                                  throws IOException, JSONException{
     // The list size comes from the X-Page-Row header and falls back to 5 when the header is
     // absent.
     return praiseService.lastPraiseUserList(topicId, count);
  }

  @ApiOperation(value = "取消赞主贴", notes = "取消赞主贴")
  @RequestMapping(value = "/topics/{topic_id}/praises/{praise_id}", method = RequestMethod.DELETE)
  public Result cancelPraiseTopic(@PathVariable("topic_id") Long topicId, @PathVariable("praise_id") Long praiseId) {
     // Only the topic and praise ids are set before cancelling; no author is attached, so any
     // ownership check is left to the service.
     TopicPraise praise = new TopicPraise();
     praise.setTopicId(topicId);
     praise.setPraiseId(praiseId);
     praiseService.cancelPraise(praise);
     // Success is reported without looking at any outcome of cancelPraise; a failure reaches the
     // client only as an exception.
     return Result.ok();
  }

  @ApiOperation(value = "赞跟帖", notes = "赞跟帖")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/praises", method = RequestMethod.POST)
  public ReplyPraise praiseReplyPraise(@PathVariable("reply_id") Long replyId, @RequestBody ReplyPraise praise) {
    // Only the reply id is bound from the path; the topic_id segment of the URL is matched but
    // never read.
    praise.setReplyId(replyId);
    praiseService.savePraise(praise);
    return praise;
  }

  @ApiOperation(value = "取消赞跟帖", notes = "取消赞跟帖")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/praises/{praise_id}", method = RequestMethod.DELETE)
  public Result cancelPraiseReply(@PathVariable("reply_id") Long replyId, @PathVariable("praise_id") Long praiseId) {
     // Cancellation is keyed by reply id and praise id alone; the topic id in the path is ignored.
     ReplyPraise praise = new ReplyPraise();
     praise.setReplyId(replyId);
     praise.setPraiseId(praiseId);
     praiseService.cancelPraise(praise);
     // Returns ok whatever cancelPraise did, as in the topic case.
     return Result.ok();
  }

}
