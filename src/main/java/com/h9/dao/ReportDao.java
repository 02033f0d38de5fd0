package com.h9.dao;

import com.h9.enums.ReportStatus;
import com.h9.model.ReplyReport;
import com.h9.model.ReportSearchParam;
import com.h9.model.TopicReport;
import com.h9.utils.DateUtils;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 举报数据访问接口
 */
@Component
public class ReportDao extends BaseDao {

    /**
     * insert topic report
     *
     * @param report
     */
    public Integer insertTopicReport(TopicReport report) {
        // Every new topic report starts in the init state with fresh timestamps, whatever the
        // caller set.
        report.setStatus(ReportStatus.init.name());
        report.setCreatedAt(DateUtils.now());
        report.setUpdatedAt(DateUtils.now());
        return sqlSession.insert("insertTopicReport", report);
    }

    /**
     * get user last topic report
     *
     * @param userId
     * @return
     */
    public TopicReport getUserLastTopicReport(String userId) {
        // selectOne gives null when the user has no topic report and throws if the statement
        // matches more than one row.
        return sqlSession.selectOne("getUserLastTopicReport", userId);
    }

    /**
     * get user last same topic report
     *
     * @param report
     * @return
     */
    public TopicReport getUserLastSameTopicReport(TopicReport report) {
        // The whole report is the parameter, so the statement can match on any of its properties,
        // not just an id.
        return sqlSession.selectOne("getUserLastSameTopicReport", report);
    }

    /**
     * cms topic report list
     *
     * @param reportSearchParam
     * @return
     */
    public List<TopicReport> cmsSearchTopicReport(ReportSearchParam reportSearchParam){
        return sqlSession.selectList("cmsSearchTopicReport", reportSearchParam);
    }

    /**
     * cms topic report count
     *
     * @return
     */
    public Integer cmsSearchTopicReportCount(ReportSearchParam reportSearchParam){
        // Takes the same search parameter as cmsSearchTopicReport, so the total is counted under
        // the same filters as the list.
        return sqlSession.selectOne("cmsSearchTopicReportCount", reportSearchParam);
    }

    /**
     * get topic report
     *
     * @param reportId
     * @return
     */
    public TopicReport getTopicReport(Long reportId) {
        return sqlSession.selectOne("getTopicReport", reportId);
    }

    /**
     * set topic report process
     *
     * @param topicReport
     */
    public void setTopicReportProcess(TopicReport topicReport) {
        // The affected row count is dropped, so a report that matches no row goes unnoticed.
        sqlSession.update("setTopicReportProcess", topicReport);
    }

    /**
     * insert reply report
     *
     * @param report
     */
    public Integer insertReplyReport(ReplyReport report) {
        // Same defaults as insertTopicReport: init status and fresh timestamps.
        report.setStatus(ReportStatus.init.name());
        report.setCreatedAt(DateUtils.now());
        report.setUpdatedAt(DateUtils.now());
        return sqlSession.insert("insertReplyReport", report);
    }

    /**
     * get user last same reply report
     *
     * @param report
     * @return
     */
    public ReplyReport getUserLastSameReplyReport(ReplyReport report) {
        return sqlSession.selectOne("getUserLastSameReplyReport", report);
    }

    /**
     * get user last reply report
     *
     * @param userId
     * @return
     */
    public ReplyReport getUserLastReplyReport(String userId) {
        return sqlSession.selectOne("getUserLastReplyReport", userId);
    }

    /**
     * cms reply report list
     *
     * @param reportSearchParam
     * @return
     */
    public List<ReplyReport> cmsSearchReplyReport(ReportSearchParam reportSearchParam){
        return sqlSession.selectList("cmsSearchReplyReport", reportSearchParam);
    }

    /**
     * cms reply report count
     *
     * @param reportSearchParam
     * @return
     */
    public Integer cmsSearchReplyReportCount(ReportSearchParam reportSearchParam){
        return sqlSession.selectOne("cmsSearchReplyReportCount", reportSearchParam);
    }

    /**
     * set reply report process
     *
     * @param replyReport
     */
    public void setReplyReportProcess(ReplyReport replyReport) {
        // As with topic reports, the affected row count is discarded.
        sqlSession.update("setReplyReportProcess", replyReport);
    }

    /**
     * get reply report
     *
     * @param reportId
     * @return
     */
    public ReplyReport getReplyReport(Long reportId) {
        return sqlSession.selectOne("getReplyReport", reportId);
    }
}
