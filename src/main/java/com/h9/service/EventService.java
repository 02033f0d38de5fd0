/*
 * Builds event records for user actions such as opening the app, posting, replying, following,
 * sharing, signing in and coin changes, and publishes each one as JSON through RabitMqService.
 * Every public method creates a fresh Event, sets an event name string plus whichever user and
 * entry ids apply, and stamps it with a formatted time and epoch milliseconds taken from the same
 * Date. It then hands the Event to sendEvent, which adds the fixed app id, serializes it with the
 * shared ObjectMapper and sends it with CommonConstant.TEDA_EVENT as the destination. Nothing is
 * caught or retried, so a failure reaches the caller as one of the declared checked exceptions.
 */
package com.h9.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.h9.model.Event;
import com.h9.utils.CommonConstant;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import javax.annotation.Resource;

import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.stereotype.Service;

@Service
public class EventService {

	/**
	 * Spring-injected sender used only by sendEvent, so every event leaves through this one
	 * object.
	 */
	@Resource
	private RabitMqService rabitMqService;

	/**
	 * One instance serves every method of this singleton service; FastDateFormat is immutable and
	 * thread-safe, so concurrent callers can share it. It formats in the JVM default time zone, so
	 * evtTime is local wall-clock text while evtStamp holds zone-free epoch milliseconds from the
	 * same Date.
	 */
	FastDateFormat dateFormat = FastDateFormat.getInstance(
			"yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Minimal event shape: only the acting user and the time are set, with no entry or related
	 * user. Fields a method does not set stay as the new Event has them. A null occurrenceTime
	 * throws before sendEvent runs, so nothing is published.
	 */
	public void sendOpenAppEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("open");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	/**
	 * Adds entryId, the id of the item acted on, passed through as a string; the follow, read,
	 * share, highlight and activity methods below reuse this same three-field shape.
	 */
	public void sendPostTopicEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("post_topic");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}	
	
	/**
	 * Two-user shape: unionUserId is the user who acted and relatedUserId the user on the
	 * receiving end, plus the entry id; comment_news and praise_news_comment use the same mapping.
	 */
	public void sendReplyTopicEvent(String activeUserId,String passiveUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("reply_topic");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendCommentNewsEvent(String activeUserId,String passiveUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("comment_news");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendImproveInfoEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("improve_user_info");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendFollowMatchEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("follow_match");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendFollowClubEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("follow_club");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}

	public void sendPostHighlightTopicEvent(String activeUserId,Date occurrenceTime,String target) throws IOException,TimeoutException {

		Event event = new Event();

		event.setEvtEnName("post_highlight_topic");

		event.setUnionUserId(activeUserId);

		event.setEntryId(target);

		event.setEvtTime(dateFormat.format(occurrenceTime));

		event.setEvtStamp(occurrenceTime.getTime());

		sendEvent(event);
	}
	
	public void sendPraiseNewsCommentEvent(String activeUserId, String passiveUserId,Date occurrenceTime,String target) throws IOException,TimeoutException {
		Event event = new Event();
		event.setEvtEnName("praise_news_comment");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	/**
	 * Unlike the other two-user methods, the roles are swapped here: unionUserId receives
	 * passiveUserId and relatedUserId receives activeUserId, so in the JSON a praise_topic event
	 * is filed under the receiving user rather than the one who acted.
	 */
	public void sendPraiseTopicEvent(String activeUserId, String passiveUserId,Date occurrenceTime,String target) throws IOException,TimeoutException {
		Event event = new Event();
		event.setEvtEnName("praise_topic");
		event.setUnionUserId(passiveUserId);
		event.setRelatedUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendActivityTurntableEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("activity_turntable");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendReadNewsEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("read_news");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}	
	
	public void sendReadTopicEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("read_topic");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendLoginEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("login");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	/**
	 * Coin events carry no entry id and no amount; only the user, the time and the event name
	 * string, sent exactly as written here, go out.
	 */
	public void sendConisAddEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("conis_add");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	
	public void sendCoinsSubtractEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("coins_subtract");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	
	/**
	 * Each share method (news, topic, goods, turntable, vote, medal) differs only in its event
	 * name; the target is the id of the shared item.
	 */
	public void sendShareNewsEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_news");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	
	public void sendShareTopicEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_topic");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendShareGoodsEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_goods");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendShareTurntableEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_turntable");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}

	public void sendShareVoteEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_vote");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendShareMedalEvent(String activeUserId, Date occurrenceTime,String target)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("share_medal");
		event.setUnionUserId(activeUserId);
		event.setEntryId(target);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}

	/**
	 * Follow events set both user ids but no entryId, with the follower in unionUserId and the
	 * followed user in relatedUserId.
	 */
	public void sendFollowUserEvent(String activeUserId, String passiveUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("follow_user");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendCancelFollowUserEvent(String activeUserId, String passiveUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("cancel_follow_user");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}

	/**
	 * The event name sent is follow_user_double, with the same user mapping as follow_user; the
	 * cancel method below mirrors it with cancel_follow_user_double.
	 */
	public void sendMakeFriendEvent(String activeUserId, String passiveUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("follow_user_double");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	public void sendCancelMakeFriendEvent(String activeUserId, String passiveUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("cancel_follow_user_double");
		event.setUnionUserId(activeUserId);
		event.setRelatedUserId(passiveUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	
	public void sendSignEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("sign");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	/**
	 * Sent as sign_patch and otherwise identical to sendSignEvent, so consumers can tell the two
	 * apart only by this name.
	 */
	public void sendSupplementSignEvent(String activeUserId, Date occurrenceTime)throws IOException, TimeoutException{
		Event event = new Event();
		event.setEvtEnName("sign_patch");
		event.setUnionUserId(activeUserId);
		event.setEvtTime(dateFormat.format(occurrenceTime));
		event.setEvtStamp(occurrenceTime.getTime());
		sendEvent(event);
	}
	
	
	/**
	 * One ObjectMapper for the whole service; Jackson's ObjectMapper can be shared across threads
	 * for serialization, and it is never reconfigured here.
	 */
	private   ObjectMapper objectMapper = new ObjectMapper();
	
	/**
	 * Single exit point for every event. The steps run in order: set the app id, serialize, send;
	 * the id has to be set before writeValueAsString or it would be absent from the JSON.
	 */
	private void sendEvent(Event event)throws IOException, TimeoutException{
		// Every event is forced to app id "5", overwriting any value set earlier, so callers
		// cannot choose it.
		event.setAppId("5");
		// Jackson writes the Event through its getters; a JsonProcessingException here is an
		// IOException, so it propagates and nothing is sent.
		String message = objectMapper.writeValueAsString(event);
		// The JSON string is passed on with CommonConstant.TEDA_EVENT as the target, and
		// IOException or TimeoutException from the sender reaches the caller unchanged.
		rabitMqService.sendMessage(CommonConstant.TEDA_EVENT, message);
	}
	
}
