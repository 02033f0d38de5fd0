/*
 * Serves read-only JSON views of the forum under /v1/gateway: a liveness check, a section page, a
 * topic page and a reply page. Each view handler builds a fresh map of named parts, fills each
 * part from one DAO or service call, and returns the map wrapped by Result.ok. Every paged part
 * has the same shape: a map holding the rows under "data", handed to PageInfo.writeToGateway
 * together with a page number, page size and total. The page number and size come from the
 * X-Page-Num and X-Page-Row headers, which default to 1 and 10. The controller keeps no state
 * between requests apart from its injected collaborators.
 */
package com.h9.controller.gateway;

import com.h9.dao.SectionsDao;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.model.Section;
import com.h9.model.Topic;
import com.h9.service.CommentService;
import com.h9.service.PraiseService;
import com.h9.service.ReplyService;
import com.h9.service.TopicService;
import com.h9.utils.PageInfo;
import com.h9.utils.Result;
import com.ninehcom.user.model.User;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1/gateway")
public class IntegrationController {

	@Autowired
	private SectionsDao sectionsDao;

	@Autowired
	private TopicService topicService;
	@Autowired
	private ReplyService replyService;
	@Autowired
	private PraiseService praiseService;
	@Autowired
	private CommentService commentService;

	/**
	 * 判断应用是否活跃
	 * 
	 * @return
	 */
	@ApiOperation(value = "判断应用是否活跃", notes = "判断应用是否活跃")
	@RequestMapping(value = "/is-alive", method = RequestMethod.GET)
	public Result isAlive() {
		// Calls no DAO or service, so it only shows that a request reached this controller.
		return Result.ok();
	}

	/**
	 * 查看某个板块信息
	 * 
	 * @param sectionId
	 *            板块id
	 * @return error | 板块信息 置顶主贴 分页的普通主贴
	 * @throws JSONException
	 */
	@ApiOperation(value = "(网关)查看某个板块信息", notes = "(网关)某个板块信息")
	@RequestMapping(value = "/sections/{section_id}", method = RequestMethod.GET)
	public Result showSection(@PathVariable("section_id") Long sectionId, HttpServletResponse response,
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,
			@RequestHeader(value = "X-Page-Row", required = false, defaultValue = "10") Integer count)
			throws IOException, JSONException {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		// Unlike showReply, there is no null check here: whatever getSection returns is stored
		// under "section", and the topic lists are still loaded.
		Section section = sectionsDao.getSection(sectionId);
		resultMap.put("section", section);

		// 置顶主帖
		Map<String, Object> topTopicsMap = new HashMap<String, Object>();
		List<Topic> topTopics = topicService.topTopicList(sectionId);
		topTopicsMap.put("data", topTopics);
		resultMap.put("topTopics", topTopicsMap);

		// 普通主帖
		Map<String, Object> topicsMap = new HashMap<String, Object>();
		// The list and the count get the same filter arguments ("init" and null). If one call
		// changes without the other, the paging total stops matching the rows listed.
		List<Topic> topics = topicService.commonTopics(sectionId, "init", null, page, count);
		Integer topicCount = topicService.commonTopicCount(sectionId, "init", null);
		topicsMap.put("data", topics);
		// The header values reach the service and PageInfo unchanged. For example, X-Page-Num 3
		// with X-Page-Row 20 passes 3 and 20 to both, with no bounds check here.
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.writeToGateway(topicsMap);
		resultMap.put("topics", topicsMap);

		return Result.ok(resultMap);

	}

	/**
	 * 查看主贴界面
	 * 
	 * @param topicId
	 *            帖子id
	 * @param userId
	 *            当前用户id
	 * @param page
	 * @param count
	 * @param orderType
	 *            排序方式 asc:正序排列; desc:倒序排列
	 * @param response
	 * @return error | {topic, replies, praisedUsers}
	 * @throws JSONException
	 */
	@ApiOperation(value = "(网关)查看主贴界面", notes = "(网关)查看主贴界面")
	@RequestMapping(value = "/sections/{section_id}/topics/{topic_id}", method = RequestMethod.GET)
	public Result showTopic(@PathVariable("section_id") Long sectionId, @PathVariable("topic_id") Long topicId,
			@RequestParam(value = "user_id", required = false) String userId,
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,
			@RequestHeader(value = "X-Page-Row", required = false, defaultValue = "10") Integer count,
			@RequestParam(value = "orderType", required = false, defaultValue = "asc") String orderType,
			HttpServletResponse response) throws IOException, JSONException {

		Map<String, Object> resultMap = new HashMap<String, Object>();

		Topic topic = topicService.getTopic(topicId);
		resultMap.put("topic", topic);

		Map<String, Object> repliesMap = new HashMap<String, Object>();
		// orderType comes from the request parameter (default "asc") and is passed through without
		// checking its value.
		List<Reply> replyList = replyService.replyList(topicId, userId, page, count, "init", null, orderType);

		// 每个跟帖带前十条评论
		for (Reply reply : replyList) {
			// This fetches the first page of 10 comments per reply, with no user id and no link to
			// the request's paging headers. With the default 10 replies per page, that is 10 extra
			// commentList calls for each request.
			List<Comment> commentList = commentService.commentList(reply.getReplyId(), null, 1, 10);
			reply.setComments(commentList);
		}
		repliesMap.put("data", replyList);
		// The total uses the same topicId, userId, "init" and null as replyList, so the paging
		// total describes the same set of replies.
		Integer totalCount = replyService.selectTopicReplyCount(topicId, userId, "init", null);
		PageInfo pageInfo = PageInfo.create(page, count, totalCount);
		pageInfo.writeToGateway(repliesMap);
		resultMap.put("replies", repliesMap);

		// 最后30个赞了主贴的用户
		List<User> userList = praiseService.lastPraiseUserList(topicId, 30);
		// The 30 is fixed: the praising users are neither paged nor affected by the request
		// headers.
		resultMap.put("praisedUsers", userList);

		return Result.ok(resultMap);

	}

	/**
	 * {reply, [comments]}
	 * 
	 * @param replyId
	 * @param userId
	 * @param response
	 * @return error | {reply, [comments]}
	 * @throws JSONException
	 */
	@ApiOperation(value = "(网关)查看跟帖", notes = "(网关)查看跟帖")
	@RequestMapping(value = "/topics/{topic_id}/replies/{reply_id}", method = RequestMethod.GET)
	public Result showReply(@PathVariable("reply_id") Long replyId,
			@RequestParam(value = "user_id", required = false) String userId,
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,
			@RequestHeader(value = "X-Page-Row", required = false, defaultValue = "10") Integer count,
			HttpServletResponse response) throws IOException, JSONException {

		Map<String, Object> resultMap = new HashMap<String, Object>();
		Reply reply = replyService.getReply(replyId);
		// This is the only view that checks for a missing record. On a miss it returns Result.fail
		// with a message instead of the map.
		if (null == reply) {
			return Result.fail("您所请求的跟帖未找到");
		}
		resultMap.put("reply", reply);

		Map<String, Object> commentsMap = new HashMap<String, Object>();
		List<Comment> commentList = commentService.commentList(replyId, userId, page, count);
		commentsMap.put("data", commentList);
		// The total comes from the reply's stored comment count rather than from a count query.
		// The comment rows themselves are fetched with the caller's userId.
		PageInfo pageInfo = PageInfo.create(page, count, reply.getCommentCount());
		pageInfo.writeToGateway(commentsMap);
		resultMap.put("comments", commentsMap);

		return Result.ok(resultMap);

	}

	/**
	 * 查看某个板块信息(官网用)
	 * 
	 * @param sectionId
	 *            板块id
	 * @return error | 板块信息 置顶主贴 分页的普通主贴
	 * @throws JSONException
	 */
	@ApiOperation(value = "(网关)查看某个板块信息(官网用)", notes = "(网关)某个板块信息")
	@RequestMapping(value = "/sectionsWebsite/{section_id}", method = RequestMethod.GET)
	public Result showSectionWebsite(@PathVariable("section_id") Long sectionId, HttpServletResponse response,
			@RequestHeader(value = "X-Page-Num", required = false, defaultValue = "1") Integer page,
			@RequestHeader(value = "X-Page-Row", required = false, defaultValue = "10") Integer count)
			throws IOException, JSONException {
		Map<String, Object> resultMap = new HashMap<String, Object>();

		Section section = sectionsDao.getSection(sectionId);
		resultMap.put("section", section);

		// 置顶主帖
		Map<String, Object> topTopicsMap = new HashMap<String, Object>();
		List<Topic> topTopics = topicService.topTopicList(sectionId);
		topTopicsMap.put("data", topTopics);
		resultMap.put("topTopics", topTopicsMap);

		// 普通主帖
		Map<String, Object> topicsMap = new HashMap<String, Object>();
		// This differs from showSection only in using the Website list and count calls. The
		// response shape is the same, so any change to it must be made in both methods.
		List<Topic> topics = topicService.commonTopicsWebsite(sectionId, "init", null, page, count);
		Integer topicCount = topicService.commonTopicCountWebsite(sectionId, "init", null);
		topicsMap.put("data", topics);
		PageInfo pageInfo = PageInfo.create(page, count, topicCount);
		pageInfo.writeToGateway(topicsMap);
		resultMap.put("topics", topicsMap);

		return Result.ok(resultMap);

	}

}
