/*
 * Stores a topic share through ShareDao, then adds two points to the sharing user through
 * UserService. Every call earns the points, and there is no check here for repeat shares.
 */
package com.h9.service;

import com.h9.dao.ShareDao;
import com.h9.model.TopicShare;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ShareService {

	@Autowired
	private ShareDao shareDao;

	@Autowired
	private UserService userService;

	public void shareTopic(TopicShare topicShare) throws Exception {

		shareDao.insertTopicShare(topicShare);
		
		// 分享帖子增加两点积分
		userService.addUserPoint(topicShare.getShareUserId(), 2);
		
	}
}
