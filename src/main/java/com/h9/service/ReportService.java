/*
 * Takes user reports against topics and replies under two rate limits, and serves admin-side
 * search, counting and processing of them. Both insert paths need a reporter id, refuse a repeat
 * report of the same target within an hour, and refuse a report of the same kind within a minute
 * of that user's last one. Searches are paged, and each result is filled in with its topic and
 * section, its reply where relevant, and the reporting user.
 */
package com.h9.service;

import com.h9.dao.ReportDao;
import com.h9.dao.SectionsDao;
import com.h9.exception.ArgumentException;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.Reply;
import com.h9.model.ReplyReport;
import com.h9.model.ReportSearchParam;
import com.h9.model.Section;
import com.h9.model.Topic;
import com.h9.model.TopicReport;
import com.h9.utils.DateUtils;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ReportService {

	@Autowired
	private ReportDao reportDao;

	@Autowired
	private TopicService topicService;

	@Autowired
	private SectionsDao sectionsDao;

	@Autowired
	private UserService userService;

	@Autowired
	private ReplyService replyService;

	/**
	 * The reporter id is checked first because both limits look up that user's earlier reports.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer insertTopicReport(TopicReport report)
			throws ArgumentException, OptionForbiddenException {

		if (report.getReportUserId() == null) {
			throw new ArgumentException("reportUserId 不能为空");
		}

		// Same-target limit: the latest report plus one hour must not be later than now. A report
		// at 10:00 and a retry at 10:30 give 11:00 > 10:30, so the retry is refused; at 11:00 or
		// later it passes.
		TopicReport lastSameReport = reportDao
				.getUserLastSameTopicReport(report);
		if (null != lastSameReport) {

			Calendar lastReportCalendar = Calendar.getInstance();
			lastReportCalendar.clear();
			lastReportCalendar.setTime(lastSameReport.getCreatedAt());
			lastReportCalendar.add(Calendar.HOUR, 1);

			if (lastReportCalendar.getTimeInMillis() > DateUtils.now().getTime()) {
				throw new OptionForbiddenException("举报相同帖子时间间隔不能少于一小时");
			}
		}

		// Any-topic limit: one minute must pass after the user's latest topic report. This check
		// runs after the hourly one, so a same-topic retry gets the hourly message.
		TopicReport lastReport = reportDao.getUserLastTopicReport(report
				.getReportUserId());
		if (null != lastReport) {

			Calendar lastReportCalendar = Calendar.getInstance();
			lastReportCalendar.clear();
			lastReportCalendar.setTime(lastReport.getCreatedAt());
			lastReportCalendar.add(Calendar.MINUTE, 1);

			if (lastReportCalendar.getTimeInMillis() > DateUtils.now().getTime()) {
				throw new OptionForbiddenException("连续举报时间间隔不能少于一分钟");
			}
		}

		return reportDao.insertTopicReport(report);
	}

	public List<TopicReport> cmsSearchTopicReport(
			ReportSearchParam reportSearchParam, Integer page, Integer count)
			throws IOException, JSONException {

		// page starts at 1: page 2 with count 10 gives offset 10. The offset and count are written
		// into the passed search param, which changes the caller's object.
		Integer offset = (page - 1) * count;
		reportSearchParam.setOffset(offset);
		reportSearchParam.setCount(count);

		List<TopicReport> topicReportList = reportDao
				.cmsSearchTopicReport(reportSearchParam);

		for (TopicReport topicReport : topicReportList) {
			// topic
			if (null != topicReport.getTopicId()) {
				Topic topic = topicService.getTopicForCms(topicReport
						.getTopicId());
				topicReport.setTopic(topic);

				// section
				Section section = sectionsDao.getSection(topic.getSectionId());
				topic.setSection(section);
			}

			if (null != topicReport.getReportUserId()) {
				User user = userService.getUserInfoById(topicReport
						.getReportUserId());
				topicReport.setReportUser(user);
			}
		}

		return topicReportList;
	}

	public Integer cmsSearchTopicReportCount(
			ReportSearchParam reportSearchParam) {
		return reportDao.cmsSearchTopicReportCount(reportSearchParam);
	}

	/**
	 * Saves the processing state, then reloads the report so that the caller receives the stored
	 * row.
	 */
	public TopicReport updateTopicReportProcess(TopicReport topicReport) {

		reportDao.setTopicReportProcess(topicReport);

		return reportDao.getTopicReport(topicReport.getReportId());
	}

	/**
	 * Applies the same two limits as insertTopicReport, looked up among reply reports.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer insertReplyReport(ReplyReport report)
			throws ArgumentException, OptionForbiddenException {

		if (report.getReportUserId() == null) {
			throw new ArgumentException("reportUserId 不能为空");
		}

		ReplyReport lastSameReport = reportDao
				.getUserLastSameReplyReport(report);
		if (null != lastSameReport) {

			Calendar lastReportCalendar = Calendar.getInstance();
			lastReportCalendar.clear();
			lastReportCalendar.setTime(lastSameReport.getCreatedAt());
			lastReportCalendar.add(Calendar.HOUR, 1);

			if (lastReportCalendar.getTimeInMillis() > DateUtils.now().getTime()) {
				throw new OptionForbiddenException("举报相同跟帖时间间隔不能少于一小时");
			}
		}

		ReplyReport lastReport = reportDao.getUserLastReplyReport(report
				.getReportUserId());
		if (null != lastReport) {

			Calendar lastReportCalendar = Calendar.getInstance();
			lastReportCalendar.clear();
			lastReportCalendar.setTime(lastReport.getCreatedAt());
			lastReportCalendar.add(Calendar.MINUTE, 1);

			if (lastReportCalendar.getTimeInMillis() > DateUtils.now().getTime()) {
				throw new OptionForbiddenException("连续举报时间间隔不能少于一分钟");
			}
		}
		return reportDao.insertReplyReport(report);
	}

	public List<ReplyReport> cmsSearchReplyReport(
			ReportSearchParam reportSearchParam, Integer page, Integer count)
			throws IOException, JSONException {

		Integer offset = (page - 1) * count;
		reportSearchParam.setOffset(offset);
		reportSearchParam.setCount(count);

		List<ReplyReport> replyReportList = reportDao
				.cmsSearchReplyReport(reportSearchParam);

		for (ReplyReport replyReport : replyReportList) {

			// reply & topic & section
			if (null != replyReport.getReplyId()) {

				// getReply attaches images and author, and replaces a deleted reply's reason with
				// the generic message.
				Reply reply = replyService.getReply(replyReport.getReplyId());
				replyReport.setReply(reply);

				// topic
				if (null != reply.getTopicId()) {
					// The topic comes from the loaded reply's topic id, and its section is set on
					// that topic.
					Topic topic = topicService.getTopic(reply.getTopicId());
					replyReport.setTopic(topic);

					// section
					Section section = sectionsDao.getSection(topic
							.getSectionId());
					topic.setSection(section);
				}
			}

			// ReportUser
			if (null != replyReport.getReportUserId()) {
				User user = userService.getUserInfoById(replyReport
						.getReportUserId());
				replyReport.setReportUser(user);
			}
		}

		return replyReportList;
	}

	public Integer cmsSearchReplyReportCount(
			ReportSearchParam reportSearchParam) {
		return reportDao.cmsSearchReplyReportCount(reportSearchParam);
	}

	/**
	 * Saves the processing state, then returns the report as reloaded from storage.
	 */
	public ReplyReport updateReplyReportProcess(ReplyReport replyReport) {

		reportDao.setReplyReportProcess(replyReport);

		return reportDao.getReplyReport(replyReport.getReportId());
	}
}
