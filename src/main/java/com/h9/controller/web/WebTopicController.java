/*
 * Renders server-side share pages under /share. The three topic handlers load the topic, return
 * early when it is null, load page 1 of the replies with four rows, and put "topic" and
 * "replyList" into the Model. Each returns a view name: show uses the name held in the
 * freemarker.share_ftl property, and the other two use fixed names. taidaShare also attaches up to
 * ten comments to each reply. /free-marker-test reads an optional request body as a User, prints
 * its id and returns the "freemarker" view.
 */
package com.h9.controller.web;

import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.model.Topic;
import com.h9.service.CommentService;
import com.h9.service.ReplyService;
import com.h9.service.TopicService;
import com.ninehcom.user.model.User;

import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/share")
public class WebTopicController {

	@Autowired
	private TopicService topicService;
	@Autowired
	private ReplyService replyService;
	@Autowired
	private CommentService commentService;
	/**
	 * View name for the generic share page, read from the freemarker.share_ftl property.
	 */
	@Value("${freemarker.share_ftl}")
	private String share;

	/**
	 * web端主贴界面
	 * 
	 * @param topicId
	 * @throws IOException
	 * @throws TemplateException
	 * @throws JSONException
	 */
	@RequestMapping(value = "/topic/{topic_id}", method = RequestMethod.GET)
	public String show(@PathVariable("topic_id") Long topicId, Model model)
			throws IOException, TemplateException, JSONException {

		Topic topic = topicService.getTopic(topicId);
		if (null == topic) {
			// In a @Controller a returned String is a view name, so this text goes through view
			// resolution just as share does below.
			return "您所请求的主题帖未找到";
		}
		// This uses the six-argument replyList overload, with no orderType. No comments are
		// attached here, unlike taidaShare.
		List<Reply> replyList = replyService.replyList(topicId, null, 1, 4, "init", null);

		model.addAttribute("topic", topic);
		model.addAttribute("replyList", replyList);

		return share;
	}

	/**
	 * web端主贴界面
	 * 
	 * @param topicId
	 * @throws IOException
	 * @throws TemplateException
	 * @throws JSONException
	 */
	@RequestMapping(value = "taida/topic/{topic_id}", method = RequestMethod.GET)
	public String taidaShare(@PathVariable("topic_id") Long topicId, Model model)
			throws IOException, TemplateException, JSONException {

		Topic topic = topicService.getTopic(topicId);
		if (null == topic) {
			return "您所请求的主题帖未找到";
		}
		String orderType = "asc";
		// The seven-argument overload fixes the order to "asc". At most four replies are loaded,
		// so the loop below adds at most four commentList calls, each capped at 10 comments.
		List<Reply> replyList = replyService.replyList(topicId, null, 1, 4, "init", null, orderType);
		for (Reply reply : replyList) {
			List<Comment> commentList = commentService.commentList(reply.getReplyId(), null, 1, 10);
			reply.setComments(commentList);
		}
		model.addAttribute("topic", topic);
		model.addAttribute("replyList", replyList);

		return "taida_share";
	}

	/**
	 * web端主贴界面
	 * 
	 * @param topicId
	 * @throws IOException
	 * @throws TemplateException
	 * @throws JSONException
	 */
	@RequestMapping(value = "shenhua/topic/{topic_id}", method = RequestMethod.GET)
	public String shenhuaShare(@PathVariable("topic_id") Long topicId, Model model)
			throws IOException, TemplateException, JSONException {

		Topic topic = topicService.getTopic(topicId);
		if (null == topic) {
			return "您所请求的主题帖未找到";
		}
		// Loads the same data as show but always renders the fixed view "shenhua_share".
		List<Reply> replyList = replyService.replyList(topicId, null, 1, 4, "init", null);


		model.addAttribute("topic", topic);
		model.addAttribute("replyList", replyList);

		return "shenhua_share";
	}


	@RequestMapping(value = "/free-marker-test", method = RequestMethod.GET)
	public String firstFreeMarkerTest(@RequestBody(required = false) User user) {
		System.out.println(user);
		// The body is optional; without one, user is null and so is id, avoiding a
		// NullPointerException on getUserId.
		String id = null == user ? null : user.getUserId();
		System.out.println(id);

		System.out.println(id);
		System.out.println(id);
		return "freemarker";
	}

}
