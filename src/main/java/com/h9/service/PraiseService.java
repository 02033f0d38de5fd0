/*
 * Records and removes likes on topics and replies, and keeps each item's stored like count in step
 * by recounting after every change. A topic like is refused when a like that is not marked deleted
 * already exists, and the first like also gives the liker one point. A reply like is silently
 * skipped when one already exists. The write methods run in a transaction, so the insert or delete
 * commits together with its count update.
 */
package com.h9.service;

import com.h9.dao.PraiseDao;
import com.h9.exception.OptionForbiddenException;
import com.h9.model.ReplyPraise;
import com.h9.model.Topic;
import com.h9.model.TopicPraise;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class PraiseService {
	@Autowired
	private PraiseDao praiseDao;
	
	@Autowired
	private UserService userService;
	
	@Autowired
	private EventService eventService;

	@Autowired
	private TopicService topicService;
	
	/**
	 * The earlier like record decides the outcome: no record gives an insert, a recount and one
	 * point for the liker; a record with isDeleted equal to 1 gives a new insert and a recount but
	 * no point, so liking again after cancelling earns nothing further; any other record throws.
	 */
	@Transactional(propagation = Propagation.REQUIRED)
	public Integer savePraise(TopicPraise praise) throws Exception {
		TopicPraise everPraise = praiseDao.getTopicPraiseEver(praise);
		if(null==everPraise){
			praiseDao.insertTopicPraise(praise);
			//更新点赞数
			updateTopicPraiseCount(praise.getTopicId());
			//增加点赞人积分
			userService.addUserPoint(praise.getAuthorId(), 1);
			userService.getUserInfoById(praise.getAuthorId());
			Topic  topic = topicService.getTopic(praise.getTopicId());
			userService.getUserInfoById(topic.getAuthorId());
			return 1;
		}else if(new Integer(1).equals(everPraise.getIsDeleted())){
			praiseDao.insertTopicPraise(praise);
			//更新点赞数
			updateTopicPraiseCount(praise.getTopicId());
			return 1;
		}
		//已点赞过,这里返回错误
		throw new OptionForbiddenException("您已经赞过了");
	}
	
	@Transactional(propagation = Propagation.REQUIRED)
	public void cancelPraise(TopicPraise praise) {		
		praiseDao.deleteTopicPraise(praise);
		//更新点赞数
		updateTopicPraiseCount(praise.getTopicId());
	}
	//更新帖子点赞数
	public void updateTopicPraiseCount(Long topicId){
		//重新查询点赞数后更新
		Integer praiseCount = praiseDao.selectTopicPraiseCount(topicId);
		 praiseDao.updateTopicPraiseCount(topicId, praiseCount);
	}

	//点赞
	@Transactional(propagation = Propagation.REQUIRED)
	public void savePraise(ReplyPraise praise) {
		ReplyPraise existPraise = praiseDao.getReplyPraiseExist(praise);
		if(null==existPraise){
			praiseDao.insertReplyPraise(praise);
			updateReplyPraiseCount(praise.getReplyId());
		}
	}
	
	//取消点赞
	@Transactional(propagation = Propagation.REQUIRED)
	public void cancelPraise(ReplyPraise praise) {
		praiseDao.deleteReplyPraise(praise);
		updateReplyPraiseCount(praise.getReplyId());		
	}
	//更新回复点赞数
	public void updateReplyPraiseCount(Long replyId){
		//重新查询点赞数后更新
		Integer praiseCount = praiseDao.selectReplyPraiseCount(replyId);
		praiseDao.updateReplyPraiseCount(replyId, praiseCount);		
	}
	
	//查询最近N条赞过某帖子的人的列表。
	public List<User> lastPraiseUserList(Long topicId,Integer count) throws IOException, JSONException {
		List<TopicPraise> praiseList = praiseDao.getLastTopicPraiseList(topicId, count);
		List<User> userList = new ArrayList<User>();
		for(TopicPraise praise:praiseList){
			User user = userService.getUserInfoById(praise.getAuthorId());
			if(null != user){
				userList.add(user);
			}
		}	
		return userList;
	}
}
