/*
 * Accepts reports against topics and replies under /v1/gateway. Path ids and the request body go
 * to ReportController, and each return value is wrapped in Result.ok. Exceptions thrown by the
 * delegate propagate out of the handlers.
 */
package com.h9.controller.gateway;

import com.h9.controller.ReportController;
import com.h9.exception.ArgumentException;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.ReplyReport;
import com.h9.model.TopicReport;
import com.h9.service.ReportService;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1/gateway")
public class GatewayReportController {

	@Autowired
	private ReportController reportController;
	
	@Autowired
	private ReportService reportService;
	
	//举报主贴     		 	
	@ApiOperation(value = "举报主贴", notes = "举报主贴")
	@RequestMapping(value = "/topics/{topic_id}/reports", method = RequestMethod.POST)
	public Result topicReport(@PathVariable("topic_id") Long topicId,
			@RequestBody TopicReport topicReport) throws Exception{
		// Any exception from topicReport is declared as Exception and propagates to the caller.
		return Result.ok(reportController.topicReport(topicId, topicReport));
	}
	
	//举报跟贴     		 	
	@ApiOperation(value = "举报跟贴", notes = "举报跟贴")
	@RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/reports", method = RequestMethod.POST)
	public Result replyReport(@PathVariable("topic_id") Long topicId,
			@PathVariable("reply_id") Long replyId,
			@RequestBody ReplyReport replyReport) throws ArgumentException, OptionForbiddenException{
		// Unlike the reply praise and show routes, both topicId and replyId are forwarded here.
		// ArgumentException and OptionForbiddenException from the delegate propagate unchanged.
		return Result.ok(reportController.replyReport(topicId, replyId, replyReport));
	}
}
