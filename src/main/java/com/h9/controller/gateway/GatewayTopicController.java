/*
 * Serves topic endpoints under /v1/gateway. The section topic list and the user topic list each
 * build a map with a "data" entry, then let PageInfo add paging fields from a separate count query
 * on TopicService. Create, update and delete are delegated to TopicController with the optional
 * user token. These calls pass null as the fourth argument, where the reply gateway forwards the
 * X-CSL-Admin header.
 */
package com.h9.controller.gateway;

import com.h9.controller.TopicController;
import com.h9.dao.SectionsDao;
import com.h9.dao.TopicDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Topic;
import com.h9.service.SensitiveWordFilter;
import com.h9.service.TopicService;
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
public class GatewayTopicController {
	
	@Autowired
	private TopicDao topicDao;
	
	@Autowired
	private TopicService topicService;
	
	@Autowired
	private SectionsDao sectionsDao;
	
	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	
	@Autowired
	private TopicController topicController;
	
	//获得某个版块的所有主贴列表 
	@ApiOperation(value = "获得某个版块的所有主贴列表", notes = "获得某个版块的所有主贴列表(非置顶，含精华，含附件，获赞数，回帖数)")
	@RequestMapping(value = "/sections/{section_id}/topics", method = RequestMethod.GET)
	public Result commonTopics(@PathVariable("section_id") Long sectionId,
			@RequestParam(value = "isTop", required = false, defaultValue = "false") String isTop,
			@RequestParam(value = "method", required = false, defaultValue = "init") String method,
			@RequestParam(value = "timestamp", required = false) Long timestamp,
			@RequestParam(value = "page-num", required = false, defaultValue = "1") Integer page,
			@RequestParam(value = "page-row", required = false, defaultValue = "10") Integer count,
			HttpServletResponse response)
			throws IOException, JSONException {

		// Same payload shape as the reply list: "data" plus the paging fields written by PageInfo.
		Map<String, Object> resultMap = new HashMap<>();
		List<Topic> topics = null;
		Integer topicCount = 0;
		// isTop is compared as a string, so only exactly "true" selects the pinned list. Values
		// such as "TRUE" or "1" fall through to the common list.
		if ("true".equals(isTop)) {
			topics = topicService.topTopicList(sectionId);
			// The pinned list ignores method, timestamp, page and count, and its size is used as
			// the total. For example, 3 pinned topics give PageInfo a total of 3 while page and
			// count still hold the request values, 1 and 10 by default.
			topicCount = topics.size();
		}else{
			// The common list is paged and filtered by method and timestamp. The count query uses
			// the same filters without paging, so its total spans all pages.
			topics = topicService.commonTopics(sectionId, method, timestamp, page, count);
			topicCount = topicService.commonTopicCount(sectionId, method, timestamp);
		}

		resultMap.put("data", topics);
		
		PageInfo pageInfo = PageInfo.create(page, count, topicCount );
		pageInfo.writeToGateway(resultMap);
		
		return Result.ok(resultMap);
		
	}
	
	//删除某个帖子的详情 
	@ApiOperation(value = "删除某个帖子的详情", notes = "删除某个帖子的详情")
	@RequestMapping(value = "/topics/{topic_id}/delete", method = RequestMethod.POST)
	public Result deleteTopic(@PathVariable("topic_id") Long topicId,@RequestBody Topic topic,
		@RequestHeader(required = false) String token) throws Exception {
		
		// Deletion is a POST to .../delete with a Topic body. The delegate's Result is returned
		// directly, and null is passed as the fourth argument.
		return topicController.deleteTopic(topicId, topic, token, null);
		
	}
	
	//创建主贴
	@ApiOperation(value = "创建主贴", notes = "创建主贴")
	@RequestMapping(value = "/sections/{section_id}/topics", method = RequestMethod.POST)
	public Result newTopic(@PathVariable("section_id") Long sectionId,
						@RequestBody Topic topic,
						@RequestHeader(required = false) String token) throws Exception {
		
		// null is passed as the fourth argument here as well. The created value is wrapped in
		// Result.ok.
		return Result.ok(topicController.newTopic(sectionId, topic, token, null));
	}
	
	//修改主贴
	@ApiOperation(value = "修改主贴", notes = "修改主贴")
	@RequestMapping(value = "/topics/{topic_id}", method = RequestMethod.PUT)
	public Result updateTopic(@PathVariable("topic_id") Long topicId,
						@RequestBody Topic topic,
						@RequestHeader(required = false) String token) throws NoAuthException, Exception {
		// Only the user token and null are forwarded as credentials. NoAuthException or any other
		// exception propagates out.
		return Result.ok(topicController.updateTopic(topicId, topic, token, null));
	}
	
	//用户所有发帖 
	@ApiOperation(value = "用户所有发帖", notes = "用户所有发帖")
	@RequestMapping(value = "/topics", method = RequestMethod.GET)
	public Result userTopicList(
			@RequestParam("user_id") String user_id,
			@RequestParam(value = "method", required = false, defaultValue = "init") String method,
			@RequestParam(value = "timestamp", required = false) Long timestamp,
			@RequestParam(value = "page-num", required = false, defaultValue = "1") Integer page,
			@RequestParam(value = "page-row", required = false, defaultValue = "10") Integer count,
			HttpServletResponse response)
			throws IOException, JSONException {

		Map<String, Object> resultMap = new HashMap<>();
		
		// user_id is a required query parameter, and page and count default to 1 and 10. method
		// and timestamp default to "init" and null, as in the section list.
		List<Topic> topicList = topicService.userTopicList(user_id, method, timestamp, page, count);
		resultMap.put("data", topicList);
		
		// The total uses the same user_id, method and timestamp as the list without paging, so
		// PageInfo sees the count across all of the user's matching topics.
		Integer topicCount = topicService.userTopicCount(user_id, method, timestamp);
		PageInfo pageInfo = PageInfo.create(page, count, topicCount );
		pageInfo.writeToGateway(resultMap);
		
		return Result.ok(resultMap);
		
	}
	
}
