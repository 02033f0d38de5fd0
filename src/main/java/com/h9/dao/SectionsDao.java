package com.h9.dao;

import com.h9.model.Section;
import com.h9.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 板块数据访问接口
 */
@Component
public class SectionsDao extends BaseDao {
	
	/**
	 * get all sections
	 * @return
	 */
	public List<Section> allSections(Integer isHidden){
		Map<String, Object> paramMap = new HashMap<>();
		// isHidden may be null; it goes into the map as is and the statement decides what null
		// means.
		paramMap.put("isHidden", isHidden);
		return sqlSession.selectList("allSections", paramMap);
	}

	/**
	 * get section
	 * @param id
	 * @return
	 */
	public Section getSection (Long id) {
		return sqlSession.selectOne("getSection", id);
	}

	
	/**
	 * add section one topic count
	 * @param id
	 * @return
	 */
	public Integer addSectionOneTopicCount(Long id) {
		// Returns rows updated, 0 when no section has this id.
		return sqlSession.update("addSectionOneTopicCount", id);
	}
	
	/**
	 * minus section one topic count
	 * @param id
	 * @return
	 */
	public Integer minusSectionOneTopicCount(Long id) {
		return sqlSession.update("minusSectionOneTopicCount", id);
	}
	
	/**
	 * delete section 
	 * @param id
	 * @return
	 */
	public Integer deleteSection(Long id) {
		return sqlSession.delete("deleteSection", id);
	}
	
	/**
	 * insert section
	 * @param section
	 * @return
	 */
	public Integer insertSection(Section section) {
		// Both timestamps are set here, overwriting caller values.
		section.setCreatedAt(DateUtils.now());
		section.setUpdatedAt(DateUtils.now());
		return sqlSession.insert("insertSection", section);
	}
	
	/**
	 * update section
	 * @param section
	 * @return
	 */
	public Integer updateSection(Section section) {
		// Only updatedAt is refreshed; createdAt keeps what the object carries.
		section.setUpdatedAt(DateUtils.now());
		return sqlSession.update("updateSection", section);
	}

	/**
	 * Sets topicCount as an absolute value, unlike the add and minus methods that change it by
	 * one.
	 */
	public Integer updateSectionTopicCount(Long sectionId, Integer topicCount) {
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("sectionId", sectionId);
		paramMap.put("topicCount", topicCount);
		return sqlSession.update("updateSectionTopicCount", paramMap);
	}

}
