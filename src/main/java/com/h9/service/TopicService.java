/*
 * Serves forum posts. Read paths fetch a page of posts from TopicDao, picking the query by an
 * init, refresh or history mode, and then fill in each post's image list and author User. Write
 * paths run in transactions. After changing a post they recount the section's and author's post
 * totals from stored rows, so those counters follow the table rather than being incremented.
 * Posting also limits each author to three posts per minute, stores attached images, sends mention
 * messages and awards points. deleteTopic and updateTopic check permission through AuthService
 * before touching data.
 */
package com.h9.service;

import com.h9.dao.FileDao;
import com.h9.dao.PraiseDao;
import com.h9.dao.SectionsDao;
import com.h9.dao.TopicDao;
import com.h9.enums.MessageType;
import com.h9.enums.OptionType;
import com.h9.exception.NoAuthException;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.Section;
import com.h9.model.Topic;
import com.h9.model.TopicImage;
import com.h9.model.TopicPraise;
import com.h9.model.TopicSearch;
import com.h9.model.TopicSearchParam;
import com.h9.utils.DateUtils;
import com.h9.utils.StringUtil;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class TopicService {
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private FileDao fileDao;
	@Autowired
	private SectionsDao sectionsDao;
	@Autowired
	private UserService userService;
	@Autowired
	private PraiseDao praiseDao;
	@Autowired
	private MessageService messageService;
	@Autowired
	private AuthService authService;
	@Autowired
	private SectionService sectionService;
	@Autowired
	private EventService eventService;

	final Logger logger = LoggerFactory.getLogger(TopicService.class);

	/**
	 * Upper bound on pinned posts per section, read from configuration; updateTopic rejects a new
	 * pin once the section's count reaches it.
	 */
	@Value("${server.topTopicLimit}")
	private Integer topTopicLimit;

	/**
	 * Pinned posts of one section, each given its images and author like every other list here.
	 */
	public List<Topic> topTopicList(Long sectionId) throws IOException, JSONException {
		List<Topic> topicList = topicDao.topsTopics(sectionId);
		enhanceTopic(topicList);
		return topicList;
	}

	/**
	 * Mode-driven page of a section's posts: init reads from the start, while refresh and history
	 * pass the timestamp to their own queries. Any other method value leaves topicList null, and
	 * the loop in enhanceTopic then throws NullPointerException.
	 */
	public List<Topic> commonTopics(Long sectionId, String method, Long timestamp, Integer page, Integer pageSize)
			throws IOException, JSONException {
		int count = pageSize;
		// page is 1-based: page 3 with pageSize 20 gives offset 40, so rows 41 to 60.
		int offset = (page - 1) * pageSize;
		List<Topic> topicList = null;
		if (OptionType.init.name().equals(method)) {
			topicList = topicDao.commonTopics(sectionId, offset, count);
		} else if (OptionType.refresh.name().equals(method)) {
			topicList = topicDao.refreshTopics(sectionId, timestamp, offset, count);
		} else if (OptionType.history.name().equals(method)) {
			topicList = topicDao.historyTopics(sectionId, timestamp, offset, count);
		}
		enhanceTopic(topicList);
		return topicList;
	}

	public Topic getTopic(Long topicId) throws IOException, JSONException {
		Topic topic = topicDao.getTopic(topicId);
		if (null == topic) {
			return topic;
		}
		// A stored deleted flag of 1 replaces the reason with a fixed "main post deleted" text,
		// but the post is still returned and enhanced.
		if (new Integer(1).equals(topic.getIsDeleted())) {
			topic.setDeleteReason("主贴已删除");
		}
		enhanceTopic(topic);
		return topic;
	}

	/**
	 * Same lookup as getTopic but keeps the stored delete reason, so the CMS sees what was
	 * actually recorded.
	 */
	public Topic getTopicForCms(Long topicId) throws IOException, JSONException {
		Topic topic = topicDao.getTopic(topicId);
		if (null == topic) {
			return topic;
		}
		enhanceTopic(topic);
		return topic;
	}

	/**
	 * Count that matches commonTopics for the same mode; an unrecognised method returns 0 instead
	 * of failing.
	 */
	public Integer commonTopicCount(Long sectionId, String method, Long timestamp) {
		Integer topicCount = 0;
		if (OptionType.init.name().equals(method)) {
			topicCount = topicDao.selectSectionTopicCount(sectionId);
		} else if (OptionType.refresh.name().equals(method)) {
			topicCount = topicDao.refreshTopicCount(sectionId, timestamp);
		} else if (OptionType.history.name().equals(method)) {
			topicCount = topicDao.historyTopicCount(sectionId, timestamp);
		}
		return topicCount;
	}

	/**
	 * Count that pairs with commonTopicsWebsite, using the website variants of the three count
	 * queries.
	 */
	public Integer commonTopicCountWebsite(Long sectionId, String method, Long timestamp) {
		Integer topicCount = 0;
		if (OptionType.init.name().equals(method)) {
			topicCount = topicDao.selectSectionTopicCountWebsite(sectionId);
		} else if (OptionType.refresh.name().equals(method)) {
			topicCount = topicDao.refreshTopicCountWebsite(sectionId, timestamp);
		} else if (OptionType.history.name().equals(method)) {
			topicCount = topicDao.historyTopicCountWebsite(sectionId, timestamp);
		}
		return topicCount;
	}

	@Transactional(propagation = Propagation.REQUIRED)
	public void saveTopic(Topic topic) throws Exception {

		// Reads the author's first three rows from the same init query userTopicList uses; the
		// rate check below looks at the third one.
		List<Topic> topicList = topicDao.userInitTopics(topic.getAuthorId(), 0, 3);


		//发帖频率校验
		if (topicList.size() == 3) {
			//发帖超过3条
			Topic topic3 = topicList.get(2);
			// clear() resets every field before setTime, and then one minute is added to the third
			// row's creation time. Example: third row at 10:00:20 gives 10:01:20; a new post at
			// 10:00:50 is rejected, one at 10:01:30 is allowed.
			Calendar lastTopic3Calendar = Calendar.getInstance();
			lastTopic3Calendar.clear();
			lastTopic3Calendar.setTime(topic3.getCreatedAt());
			lastTopic3Calendar.add(Calendar.MINUTE, 1);
			if (lastTopic3Calendar.getTimeInMillis() > DateUtils.now().getTime()) {
				throw new OptionForbiddenException("一分钟内最多发帖3次");
			}
		}

		// The image rows and messages below read topic.getTopicId() after this call, so they rely
		// on the insert having set the new id on this object.
		topicDao.insertTopic(topic);

		userService.getUserInfoById(topic.getAuthorId());
		// Recounts the section's posts now that the new row exists.
		sectionService.syncSectionTopicCount(topic.getSectionId());

		// A null image list is skipped. Otherwise each image is stamped with the new post id and
		// author before it is inserted.
		if (null != topic.getImageList()) {
			for (TopicImage topicImage : topic.getImageList()) {
				topicImage.setTopicId(topic.getTopicId());
				topicImage.setAuthorId(topic.getAuthorId());
				fileDao.insertTopicImage(topicImage);
			}
		}

		// userAtTag holds comma-separated user ids: "12,34" sends one AT_ME_TOPIC message to each
		// of 12 and 34, carrying the post content and id.
		if (!StringUtil.isEmpty(topic.getUserAtTag())) {
			String[] userIdStrArray = topic.getUserAtTag().split(",");
			for (String atUserId : userIdStrArray) {
				messageService.addMessage(topic.getAuthorId(), atUserId, topic.getContent(), topic.getTopicId(),
						MessageType.AT_ME_TOPIC.name());
			}
		}

		//发帖正文字数超过10个字加3积分
		if (topic.getContent() != null && topic.getContent().length() > 10) {
			userService.addUserPoint(topic.getAuthorId(), 3);
		}

		// The author's total is recounted from stored rows rather than incremented, so it also
		// covers rows changed elsewhere.
		Integer userTopicCount = topicDao.userInitTopicCount(topic.getAuthorId());
		userService.updateUserTopicCount(topic.getAuthorId(), userTopicCount);
	}

	/**
	 * Each post costs one image query and one user lookup, so a page of 20 makes 40 calls.
	 */
	private void enhanceTopic(List<Topic> topicList) throws IOException, JSONException {
		for (Topic topic : topicList) {
			enhanceTopic(topic);
		}
	}

	private void enhanceTopic(Topic topic) throws IOException, JSONException {
		enhanceTopicImage(topic);
		enhanceTopicUser(topic);
	}

	private void enhanceTopicImage(List<Topic> topicList) {
		for (Topic topic : topicList) {
			enhanceTopicImage(topic);
		}
	}

	private void enhanceTopicImage(Topic topic) {
		// Overwrites whatever image list the object held with the stored images for its id.
		List<TopicImage> topicImageList = fileDao.topicImageList(topic.getTopicId());
		topic.setImageList(topicImageList);
	}

	private void enhanceTopicUser(Topic topic) throws IOException, JSONException {
		User user = userService.getUserInfoById(topic.getAuthorId());

		topic.setUser(user);
	}

	/**
	 * Sets isPraised to 1 when a praise row exists for this user and post, otherwise 0.
	 */
	private void enhancePraise(Topic topic, String userId) {
		TopicPraise paramPraise = new TopicPraise();
		paramPraise.setAuthorId(userId);
		paramPraise.setTopicId(topic.getTopicId());
		TopicPraise dbPraise = praiseDao.getTopicPraiseExist(paramPraise);
		if (null == dbPraise) {
			topic.setIsPraised(0);
		} else {
			topic.setIsPraised(1);
		}
	}

	private void enhanceTopicSection(Topic topic) {
		// Attaches the post's Section record, which the CMS list needs in addition to images and
		// author.
		Section section = sectionsDao.getSection(topic.getSectionId());
		topic.setSection(section);
	}

	/**
	 * 帖子按区列表
	 *
	 * @param param
	 * @return
	 * @throws IOException
	 * @throws JSONException
	 */
	public List<Topic> cmsSearch(TopicSearch param) throws IOException, JSONException {

		List<Topic> topicList = topicDao.cmsSearch(param);

		// Images and author are filled first; the section is then added per row in the loop below.
		enhanceTopic(topicList);

		//拼接帖子版块信息
		for (Topic topic : topicList) {
			enhanceTopicSection(topic);
		}

		return topicList;
	}

	/**
	 * 帖子按区列表数量
	 *
	 * @param param
	 * @return
	 */
	public Integer cmsSearchCount(TopicSearch param) {
		return topicDao.cmsSearchCount(param);
	}

	/**
	 * 删除话题
	 *
	 * @param topic
	 * @param token
	 * @throws NoAuthException
	 * @throws Exception
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public void deleteTopic(Topic topic, String token, String adminToken) throws Exception {
		// The reason is required before the permission check runs, so a blank reason fails without
		// consulting AuthService.
		if (StringUtil.isEmpty(topic.getDeleteReason())) {
			throw new Exception("删除理由不能为空");
		}
		authService.checkModifyAuth(topic, token, adminToken);

		//取出主贴section id
		Topic dbTopic = topicDao.getTopic(topic.getTopicId());
		// dbTopic is read before this delete so that the section and author ids below come from
		// the stored row rather than the request object. A missing row leaves dbTopic null, and
		// the next line throws NullPointerException.
		topicDao.deleteTopic(topic);
		// Both counters are recomputed after the delete, in the same transaction.
		sectionService.syncSectionTopicCount(dbTopic.getSectionId());
		Integer userTopicCount = topicDao.userInitTopicCount(dbTopic.getAuthorId());
		userService.updateUserTopicCount(dbTopic.getAuthorId(), userTopicCount);
	}

	/**
	 * 更新话题相关属性
	 *
	 * @param topic
	 * @param token
	 * @throws NoAuthException
	 * @throws Exception
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer updateTopic(Topic topic, String token, String adminToken) throws NoAuthException, Exception {
		// Permission is checked before any branch, so a denied caller changes nothing.
		authService.checkModifyAuth(topic, token, adminToken);
		Integer updateCount = 0;
		// Only one attribute is applied per call, tested in the order isBest, isTop, isLock and
		// then a general update. Example: a request with both isBest and isTop set only changes
		// isBest.
		if (topic.getIsBest() != null) {
			return topicDao.setTopicIsBest(topic);
		} else if (topic.getIsTop() != null) {
			if (topic.getIsTop().equals(new Integer(1))) {
				//判断同版块置顶数是否已经达到上限
				Integer topTopicCount = topicDao.selectSameSectionTopTopicCount(topic.getTopicId());
				// Only pinning (isTop 1) is limited; unpinning skips the count. Example: with a
				// limit of 5 and 5 pinned posts already in the section, the request is rejected.
				if (topTopicCount >= topTopicLimit) {
					throw new OptionForbiddenException("板块置顶贴已经大于" + topTopicLimit + "条");
				}
			}
			return topicDao.setTopicIsTop(topic);
		} else if (topic.getIsLock() != null) {
			if (topic.getIsLock().equals(new Integer(1))) {
				// Exactly one updated row counts as success; 0 rows, such as an unknown id, raises
				// OptionForbiddenException.
				updateCount = this.lockOrUnlockTopic(topic.getTopicId(), "lock");
				if (!updateCount.equals(new Integer(1))) {
					throw new OptionForbiddenException("锁帖失败");
				}
				return updateCount;
			} else if (topic.getIsLock().equals(new Integer(0))) {
				updateCount = this.lockOrUnlockTopic(topic.getTopicId(), "unlock");
				if (!updateCount.equals(new Integer(1))) {
					throw new OptionForbiddenException("解锁帖子失败");
				}
				return updateCount;
			} else {
				// isLock values other than 0 or 1 are rejected without any update.
				throw new OptionForbiddenException("锁帖相关传入参数错误");
			}
		} else {
			return topicDao.updateTopic(topic);
		}
	}

	/**
	 * 用户帖子列表
	 *
	 * @param userId
	 * @param method
	 * @param timestamp
	 * @param page
	 * @param count
	 * @return
	 */
	public List<Topic> userTopicList(String userId, String method, Long timestamp, Integer page, Integer count)
			throws IOException, JSONException {

		// Same 1-based paging as commonTopics: page 2 with count 10 gives offset 10.
		int offset = (page - 1) * count;
		List<Topic> topicList = null;
		if (OptionType.init.name().equals(method)) {
			topicList = topicDao.userInitTopics(userId, offset, count);
		} else if (OptionType.refresh.name().equals(method)) {
			topicList = topicDao.userRefreshTopics(userId, timestamp, offset, count);
		} else if (OptionType.history.name().equals(method)) {
			topicList = topicDao.userHistoryTopics(userId, timestamp, offset, count);
		}
		enhanceTopic(topicList);
		return topicList;

	}

	/**
	 * 用户帖子列表数量
	 *
	 * @param userId
	 * @param method
	 * @param timestamp
	 * @return
	 */
	public Integer userTopicCount(String userId, String method, Long timestamp) {

		// An unrecognised method returns 0.
		if (OptionType.init.name().equals(method)) {
			return topicDao.userInitTopicCount(userId);
		} else if (OptionType.refresh.name().equals(method)) {
			return topicDao.userRefreshTopicCount(userId, timestamp);
		} else if (OptionType.history.name().equals(method)) {
			return topicDao.userHistoryTopicCount(userId, timestamp);
		}
		return 0;
	}

	/**
	 * 已删除的帖子列表
	 *
	 * @param topicSearchParam
	 * @param page
	 * @param count
	 * @return
	 */
	public List<Topic> deletedTopicList(TopicSearchParam topicSearchParam, Integer page, Integer count) {

		// Offset is computed inline as (page - 1) * count. These rows are not enhanced, so they
		// carry no image list or author User.
		return topicDao.deletedTopicList(topicSearchParam, (page - 1) * count, count);
	}

	/**
	 * 已删除的帖子列表数量
	 *
	 * @param topicSearchParam
	 * @return
	 */
	public Integer deletedTopicCount(TopicSearchParam topicSearchParam) {

		return topicDao.deletedTopicCount(topicSearchParam);
	}

	/**
	 * 帖子恢复
	 *
	 * @param topicId
	 * @return
	 */
	public Integer recoverTopic(Long topicId, String adminToken) {

		// Restores the post by id and returns the DAO's update count.
		return topicDao.recoverTopic(topicId);
	}

	/**
	 * 网站帖子列表
	 *
	 * @param sectionId
	 * @param method
	 * @param timestamp
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public List<Topic> commonTopicsWebsite(Long sectionId, String method, Long timestamp, Integer page, Integer pageSize)
			throws IOException, JSONException {

		// Website counterpart of commonTopics with the same paging and mode rules, but backed by
		// the website DAO queries.
		int count = pageSize;
		int offset = (page - 1) * pageSize;
		List<Topic> topicList = null;
		if (OptionType.init.name().equals(method)) {
			topicList = topicDao.commonTopicsWebsite(sectionId, offset, count);
		} else if (OptionType.refresh.name().equals(method)) {
			topicList = topicDao.refreshTopicsWebsite(sectionId, timestamp, offset, count);
		} else if (OptionType.history.name().equals(method)) {
			topicList = topicDao.historyTopicsWebsite(sectionId, timestamp, offset, count);
		}
		enhanceTopic(topicList);
		return topicList;
	}

	/**
	 * 锁帖子操作
	 *
	 * @param topicId
	 * @param lockStatusOperation "lock" 锁帖, 其他值解锁
	 * @return
	 */
	public Integer lockOrUnlockTopic(Long topicId, String lockStatusOperation) {
		// Only the exact string "lock" sets status 1. Anything else, including null, sets 0
		// because "lock".equals(null) is false.
		return topicDao.updateTopicLockStatus(topicId, "lock".equals(lockStatusOperation) ? 1 : 0);
	}

}
