/*
 * Records that a topic was shared: it copies the path topic id onto the request body, passes it to
 * ShareService and answers with an ok result.
 */
package com.h9.controller;

import com.h9.model.TopicShare;
import com.h9.service.ShareService;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1")
public class ShareController {

  @Autowired
  private ShareService shareService;

  @ApiOperation(value = "分享帖子", notes = "分享帖子")
  @RequestMapping(value = "/topics/{topic_id}/shares", method = RequestMethod.POST)
  public Result share(@PathVariable("topic_id") Long topicId, @RequestBody TopicShare topicShare) throws Exception {
     // The path topic id overrides any topicId in the body.
     topicShare.setTopicId(topicId);
     shareService.shareTopic(topicShare);
     // Returns ok without inspecting shareTopic; a failure reaches the client only as an
     // exception.
     return Result.ok();
  }

}
