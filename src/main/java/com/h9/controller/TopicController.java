/*
 * Serves the `/v1` REST endpoints for forum topics: section topic lists, topic detail, create,
 * update, delete, recover, a user's own topics and two back-office searches. List endpoints share
 * one pattern: fetch one page from `TopicService`, fetch a matching total with the same filters,
 * then pass page number, page size and total to `PageInfo`, which writes them onto the servlet
 * response while the list itself becomes the JSON body. Page number and size come from the
 * `X-Page-Num` and `X-Page-Row` request headers. Write endpoints take the target id from the URL
 * path and set it on the request body before delegating, so any id in the body is replaced.
 */
package com.h9.controller;

import com.h9.dao.SectionsDao;
import com.h9.dao.TopicDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Topic;
import com.h9.model.TopicSearch;
import com.h9.model.TopicSearchParam;
import com.h9.service.AuthService;
import com.h9.service.SensitiveWordFilter;
import com.h9.service.TopicService;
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
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.CookieValue;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "/topic", description = "主贴controller", produces = MediaType.APPLICATION_JSON_VALUE)
@RestController
@EnableAutoConfiguration
@RequestMapping(value = "/v1")
public class TopicController {
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private TopicService topicService;
	
	@Autowired
	private SectionsDao sectionsDao;
	@Autowired
	private SensitiveWordFilter sensitiveWordFilter;
	@Autowired
	private AuthService authService;
	
	
	@ApiOperation(value = "获得某个版块的所有主贴列表", notes = "获得某个版块的所有主贴列表(非置顶，含精华，含附件，获赞数，回帖数)")
	@RequestMapping(value="/sections/{section_id}/topics", method = RequestMethod.GET)
	public List<Topic> commonTopics(@PathVariable(value="section_id") Long sectionId,
			                        @RequestParam(value="isTop", required = false, defaultValue="false") String isTop,
			                        @RequestParam(value="method", required=false, defaultValue="init") String method,
			                        @RequestParam(value="timestamp", required=false) Long timestamp,
			                        @RequestHeader(value="X-Page-Num", required=false, defaultValue = "1") Integer page,
			                        @RequestHeader(value="X-Page-Row", required=false, defaultValue = "10") Integer count,
			                        HttpServletResponse response
			                        ) throws IOException, JSONException{
		// Pinned topics (`isTop` exactly "true") and ordinary topics use different service calls,
		// so list and total are filled per branch.
		List<Topic> topics=null;
		Integer topicCount = 0;
		// Any value other than the exact lowercase "true", including the default "false", takes
		// the ordinary branch.
		if("true".equals(isTop)){
			 // The pinned list is fetched whole, without page or count, so its size is the total;
			 // e.g. 3 pinned topics with the defaults give `PageInfo.create(1, 10, 3)`.
			 topics=topicService.topTopicList(sectionId);
			 topicCount = topics.size();
		}else{
			// `method` (default "init") and the optional `timestamp` go to both the page query and
			// the count query, so the total matches the same filter as the page.
			topics = topicService.commonTopics(sectionId, method, timestamp, page, count);
			topicCount = topicService.commonTopicCount(sectionId, method, timestamp);
		}
		// `page` and `count` are the header values or their defaults 1 and 10, reported back
		// unchanged alongside the total.
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.write(response);
		return topics;
	}
	
	
	/*
	 * 获得某个主贴的详细信息
	 */
	@ApiOperation(value = "获取某个帖子的详情", notes = "获取某个帖子的详情")
	@RequestMapping(value="/topics/{topic_id}", method = RequestMethod.GET)
	public Topic getTopic(@PathVariable(value="topic_id") Long topicId,
			HttpServletResponse response
			) throws IOException, JSONException{
		Topic topic=topicService.getTopic(topicId);
		// A missing topic still returns normally, with status set to 404 and a null body, instead
		// of throwing.
		if(null == topic){
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
		return topic;
	}
	
	
	@ApiOperation(value = "删除某个帖子的详情", notes = "删除某个帖子的详情")
	@RequestMapping(value="/topics/{topic_id}/delete", method = RequestMethod.POST)
	public Result  deleteTopic(@PathVariable(value="topic_id") Long topicId,
			                  @RequestBody Topic topic,
			                  @CookieValue(required=false) String token,
			                  @RequestHeader(value="X-CSL-Admin", required=false) String adminToken
			                  ) throws Exception{
		// The path id overrides any `topicId` in the body before the service decides whether
		// `token` or `adminToken` may delete it.
		topic.setTopicId(topicId);
		// The user token comes from a cookie here, while the create and update endpoints read
		// `token` from a request header.
		topicService.deleteTopic(topic, token, adminToken);
		return Result.ok();
	}
	
	@ApiOperation(value = "创建主贴", notes = "创建主贴")
	@RequestMapping(value="/sections/{section_id}/topics", method = RequestMethod.POST)
	public Topic newTopic(
			                  @PathVariable(value="section_id") Long sectionId,
			                  @RequestBody Topic topic,
			                  @RequestHeader(required=false) String token,
			                  @RequestHeader(value="X-CSL-Admin", required=false) String adminToken
			                ) throws Exception{
		// Callers whose `X-CSL-Admin` header passes `isAdmin` skip both the sensitive-word check
		// and the user-block check.
		if(!authService.isAdmin(adminToken)){
			// Title and content are joined with a space so a single filter call covers both
			// fields.
			sensitiveWordFilter.check(topic.getTitle() + " " + topic.getContent());
			authService.checkUserBlock(token);
		}
		// The section comes only from the path, after the checks, so a section id in the body is
		// ignored.
		topic.setSectionId(sectionId);
		topicService.saveTopic(topic);
		// The same object passed to `saveTopic` is returned, so the response shows whatever state
		// the service leaves on it.
		return topic;
	}
	
	
	@ApiOperation(value = "条件查询主贴", notes = "后台使用条件查询主贴")
	@RequestMapping(value="/cms/search/topics", method = RequestMethod.POST)
	public List<Topic> cmsSearch(@RequestBody TopicSearch param,
			                    @RequestHeader(value="X-Page-Num", required=false, defaultValue = "1") Integer page,
			                    @RequestHeader(value="X-Page-Row", required=false, defaultValue = "5") Integer count,
			                    HttpServletResponse response
			                    ) throws IOException, JSONException{
		// Page and size are stored into the search object before both calls, so the list query and
		// the count query see the same values; the default page size here is 5.
		param.setPage(page); 
		param.setPerPageCount(count);
		List<Topic> topicList=topicService.cmsSearch(param);
		Integer topicCount = topicService.cmsSearchCount(param);
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.write(response);
		return topicList;
	}
	
	
	
	@ApiOperation(value = "修改主贴", notes = "修改主贴")
	@RequestMapping(value="/topics/{topic_id}", method = RequestMethod.PUT)
	public Topic updateTopic(@PathVariable(value="topic_id") Long topicId,
		                        @RequestBody Topic topic,
				                @RequestHeader(required=false) String token,
		                        @RequestHeader(value="X-CSL-Admin", required=false) String adminToken
						 ) throws NoAuthException, Exception{
		topic.setTopicId(topicId);
		// The id is set before the service call so the update targets the path's topic; the fresh
		// `getTopic` read after it returns the stored state, not the request body.
		topicService.updateTopic(topic, token, adminToken);
		// update success, get update after result
		return topicService.getTopic(topicId);
	}
	
	
	
	@ApiOperation(value = "用户所有发帖", notes = "用户所有发帖")
	@RequestMapping(value="/topics", method = RequestMethod.GET)
	public List<Topic> userTopicList(@RequestParam(value = "user_id") String userId,
	                                 @RequestParam(value="method", required=false, defaultValue="init") String method,
	                                 @RequestParam(value="timestamp", required=false) Long timestamp,
	                                 @RequestHeader(value="X-Page-Num", required=false, defaultValue = "1") Integer page,
	                                 @RequestHeader(value="X-Page-Row", required=false, defaultValue = "5") Integer count,
	                                 HttpServletResponse response
									)  throws IOException, JSONException {
		// `user_id` is a required query parameter; `method` and `timestamp` filter both the page
		// and the count, as in the section list.
		List<Topic> topicList = topicService.userTopicList(userId, method, timestamp, page, count);
		Integer topicCount = topicService.userTopicCount(userId, method, timestamp);
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.write(response);
		return topicList;
	}
	
	
	@ApiOperation(value = "已删除的主贴", notes = "后台使用条件查询已删除的主贴")
	@RequestMapping(value="/topics/deleted/cms-search", method = RequestMethod.POST)
	public List<Topic> deletedTopicList(@RequestBody TopicSearchParam topicSearchParam,
			                    @RequestHeader(value="X-Page-Num", required=false, defaultValue = "1") Integer page,
			                    @RequestHeader(value="X-Page-Row", required=false, defaultValue = "10") Integer count,
			                    HttpServletResponse response
			                    ) {
		// Unlike `cmsSearch`, page and size go to the service as separate arguments and are not
		// stored on the search object; the count query gets only the filters.
		List<Topic> topicList=topicService.deletedTopicList(topicSearchParam,page,count);
		Integer topicCount = topicService.deletedTopicCount(topicSearchParam);
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.write(response);
		return topicList;
	}
	
	
	
	@ApiOperation(value = "恢复删除某个帖子", notes = "恢复删除某个帖子")
	@RequestMapping(value="/topics/{topic_id}/recover", method = RequestMethod.POST)
	public Topic recoverTopic(@PathVariable(value="topic_id") Long topicId,
			                  @RequestHeader(value="X-CSL-Admin", required=false) String adminToken
			                 ) throws IOException, JSONException{
		// The admin token goes to the service with the id; the topic is then read again so the
		// response shows it after recovery.
		topicService.recoverTopic(topicId, adminToken);
		return topicService.getTopic(topicId);
	}
	
}
