/*
 * Stores and lists media attached to topics and replies. Each insert stamps both timestamps, marks
 * the row not deleted and sets its type before the statement runs.
 */
package com.h9.dao;

import com.h9.enums.FileType;
import com.h9.model.ReplyImage;
import com.h9.model.TopicImage;
import com.h9.utils.DateUtils;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FileDao extends BaseDao {

	public void insertTopicImage(TopicImage topicImage) {
		topicImage.setIsDeleted(0);
		topicImage.setCreatedAt(DateUtils.now());
		topicImage.setUpdatedAt(DateUtils.now());
		String topFileType = topicImage.getType();
		// The check is an exact, case-sensitive match with the enum constant's name. "video" stays
		// video, while "VIDEO", "image", null or any other value is stored as image.
		if (FileType.video.name().equals(topFileType)) {
			topicImage.setType(FileType.video.name());
		} else {
			topicImage.setType(FileType.image.name());
		}
		this.sqlSession.insert("insertTopicImage", topicImage);
	}

	public List<TopicImage> topicImageList(Long topicId) {
		return this.sqlSession.selectList("topicImageList", topicId);
	}

	public Integer insertReplyImage(ReplyImage replyImage) {
		replyImage.setIsDeleted(0);
		replyImage.setCreatedAt(DateUtils.now());
		replyImage.setUpdatedAt(DateUtils.now());
		// Reply media are always stored as image, whatever type the caller set.
		replyImage.setType(FileType.image.name());
		return this.sqlSession.insert("insertReplyImage", replyImage);
	}

	public List<ReplyImage> replyImageList(Long replyId) {
		return this.sqlSession.selectList("replyImageList", replyId);
	}

}
