/*
 * Lets users report topics and replies, and gives the admin CMS paged search and status updates
 * over those reports. Filing a report copies the path id onto the body and saves it through
 * ReportService, then returns the same object. Each CMS search makes two service calls with the
 * same search parameters, one for the page and one for the total. PageInfo then writes the paging
 * data onto the response before the list is returned. The set-process endpoints overwrite the
 * body's report id with the path value and return what the service gives back.
 */
package com.h9.controller;

import com.h9.exception.ArgumentException;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.ReplyReport;
import com.h9.model.ReportSearchParam;
import com.h9.model.TopicReport;
import com.h9.service.ReportService;
import com.h9.utils.PageInfo;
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
import org.springframework.web.bind.annotation.RestController;

@Api(basePath = "/v1", value = "举报部分", description = "举报controller", produces = "application/json")
@RestController
@EnableAutoConfiguration
@RequestMapping("/v1")
public class ReportController {

  @Autowired
  private ReportService reportService;

  @ApiOperation(value = "举报主贴", notes = "举报主贴")
  @RequestMapping(value = "/topics/{topic_id}/reports", method = RequestMethod.POST)
  public TopicReport topicReport(@PathVariable("topic_id") Long topicId, @RequestBody TopicReport report) throws Exception {
    // The path topic id overrides any topicId in the body.
    report.setTopicId(topicId);
    reportService.insertTopicReport(report);
    // This is the instance insertTopicReport received, so fields the service filled on it show in
    // the response.
    return report;
  }

  @ApiOperation(value = "cms举报主贴列表", notes = "cms举报主贴列表")
  @RequestMapping(value = "/topics/reports/cms-search", method = RequestMethod.POST)
  public List<TopicReport> cmsSearchTopicReport(@RequestBody ReportSearchParam reportSearchParam
                               , @RequestHeader(value="X-Page-Num", required=false, defaultValue="1") Integer page
                               , @RequestHeader(value="X-Page-Row", required=false, defaultValue="10") Integer count
                               , HttpServletResponse response) throws IOException, JSONException {

    // Page size defaults to 10 here, against 5 on the reply and praise listings.
    List<TopicReport> topicReportList = reportService.cmsSearchTopicReport(reportSearchParam, page, count);
    // The count takes only the search parameters, so it covers every matching report, not just
    // this page.
    Integer totalCount = reportService.cmsSearchTopicReportCount(reportSearchParam);
    PageInfo pageInfo = PageInfo.create(page, count, totalCount);
    // Written before returning, so it is applied to the response ahead of the serialised list.
    pageInfo.write(response);
    return topicReportList;
  }

  @ApiOperation(value = "设置主贴举报处理状态", notes = "设置主贴举报处理状态")
  @RequestMapping(value = "/topics/reports/{report_id}/set-process", method = RequestMethod.PUT)
  public TopicReport setTopicReportProcess(@RequestBody TopicReport topicReport, @PathVariable("report_id") Long reportId) {
    // The path report id is the one updated, whatever id the body carries.
    topicReport.setReportId(reportId);
    // The response is the object the service returns, not the request body.
    return reportService.updateTopicReportProcess(topicReport);
  }

  @ApiOperation(value = "举报跟贴", notes = "举报跟贴")
  @RequestMapping(value = "/topics/{topic_id}/replys/{reply_id}/reports", method = RequestMethod.POST)
  public ReplyReport replyReport(@PathVariable("topic_id") Long topicId
                                    , @PathVariable("reply_id") Long replyId
                                    , @RequestBody ReplyReport report) throws ArgumentException, OptionForbiddenException {
    // Only the reply id is copied; topicId is bound from the path but never set on the report.
    report.setReplyId(replyId);
    reportService.insertReplyReport(report);
    return report;
  }

  @ApiOperation(value = "cms举报跟贴列表", notes = "cms举报跟贴列表")
  @RequestMapping(value = "/replies/reports/cms-search", method = RequestMethod.POST)
  public List<ReplyReport> cmsSearchReplyReport(@RequestBody ReportSearchParam reportSearchParam
                               , @RequestHeader(value="X-Page-Num", required=false, defaultValue="1") Integer page
                               , @RequestHeader(value="X-Page-Row", required=false, defaultValue="10") Integer count
                               , HttpServletResponse response) throws IOException, JSONException {

    // Same two-call pattern as the topic search, with a default page size of 10.
    List<ReplyReport> topicReportList = reportService.cmsSearchReplyReport(reportSearchParam, page, count);
    Integer totalCount = reportService.cmsSearchReplyReportCount(reportSearchParam);
    // For example, page 2, count 10 and a total of 25 describe rows 11 to 20 of three pages.
    PageInfo pageInfo = PageInfo.create(page, count, totalCount);
    pageInfo.write(response);
    return topicReportList;
  }

  @ApiOperation(value = "设置跟帖举报处理状态", notes = "设置跟帖举报处理状态")
  @RequestMapping(value = "/replies/reports/{report_id}/set-process", method = RequestMethod.PUT)
  public ReplyReport setReplyReportProcess(@RequestBody ReplyReport replyReport, @PathVariable("report_id") Long reportId) {
    // The path id overrides the body's reportId before the service updates the processing state.
    replyReport.setReportId(reportId);
    return reportService.updateReplyReportProcess(replyReport);
  }

}
