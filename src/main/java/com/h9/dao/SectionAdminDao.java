package com.h9.dao;

import com.h9.model.SectionAdmin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 板块管理者数据接口
 */
@Component
public class SectionAdminDao extends BaseDao {

    /**
     * get section admin
     *
     * @param sectionId
     * @param userId
     * @return
     */
    public SectionAdmin getSectionAdmin(Long sectionId, String userId) {
        // selectOne: null when no row matches this section and user, an exception if more than one
        // does.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("sectionId", sectionId);
        paramMap.put("userId", userId);
        return sqlSession.selectOne("getSectionAdmin", paramMap);
    }

    /**
     * get admin section id list
     *
     * @param userId
     * @return
     */
    public List<Long> adminSectionIdList(Long userId) {
        // Unlike getSectionAdmin, the user id here is a Long.
        return sqlSession.selectList("adminSectionIdList", userId);
    }

    /**
     * get section admin list
     *
     * @param sectionId
     * @return
     */
    public List<SectionAdmin> sectionAdminList(Long sectionId) {
        // A SectionAdmin carrying only sectionId serves as the filter; its other fields keep
        // whatever the constructor gives them.
        SectionAdmin param = new SectionAdmin();
        param.setSectionId(sectionId);
        return sqlSession.selectList("sectionAdminList", param);
    }

    /**
     * insert section admin
     *
     * @param sectionAdmin
     */
    public void insertSectionAdmin(SectionAdmin sectionAdmin) {
        sqlSession.insert("insertSectionAdmin", sectionAdmin);
    }

    /**
     * delete section admin
     *
     * @param sectionAdmin
     */
    public void deleteSectionAdmin(SectionAdmin sectionAdmin) {
        // The whole object is passed, so the statement may match on any of its fields.
        sqlSession.delete("deleteSectionAdmin", sectionAdmin);
    }
}
