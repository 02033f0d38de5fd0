/*
 * Shared string constants: the names of forum id sequences, one per stored entity kind, a key
 * prefix for user tokens, a topic-deleted message and an event tag.
 */
package com.h9.utils;

public class CommonConstant {
    public final static String SECTION_ID_SEQUENCE = "FORUM_SECTION_ID_SEQUENCE";
    public final static String TOPIC_ID_SEQUENCE = "FORUM_TOPIC_ID_SEQUENCE";
    public final static String REPLY_ID_SEQUENCE = "FORUM_REPLY_ID_SEQUENCE";
    public final static String COMMENT_ID_SEQUENCE = "FORUM_COMMENT_ID_SEQUENCE";
    public final static String PRAISE_ID_SEQUENCE = "FORUM_PRAISE_ID_SEQUENCE";
    public final static String REPORT_ID_SEQUENCE = "FORUM_REPORT_ID_SEQUENCE";
    public final static String FILE_ID_SEQUENCE = "FORUM_FILE_ID_SEQUENCE";
    public final static String SHARE_ID_SEQUENCE = "FORUM_SHARE_ID_SEQUENCE";
    public final static String MESSAGE_ID_SEQUENCE = "FORUM_MESSAGE_ID_SEQUENCE";
    public final static String SECTION_ADMIN_ID_SEQUENCE = "FORUM_SECTION_ADMIN_ID_SEQUENCE";
    /**
     * Ends with a colon so that an appended value forms a key such as user_token:abc.
     */
    public final static String USER_TOKEN_PRE = "user_token:";

    public final static String TOPIC_DELETED = "帖子已删除";
    public final static String TEDA_EVENT = "teda_event";
}
