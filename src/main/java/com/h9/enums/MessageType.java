package com.h9.enums;

public enum MessageType {
	AT_ME_TOPIC, //@帖子
	AT_ME_REPLAY, //@回复
	AT_ME_COMMENT, //@评论
	COMMENT_ME_TOPIC, //评论帖子
	COMMENT_ME_REPLY, //评论回复
	COMMENT_ME_COMMENT //评论评论
}
