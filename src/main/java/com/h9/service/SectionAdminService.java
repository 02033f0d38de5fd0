/*
 * Lists a section's admins with each one's user info and section attached, and adds or removes
 * admin entries through SectionAdminDao.
 */
package com.h9.service;

import com.h9.dao.SectionAdminDao;
import com.h9.dao.SectionsDao;
import com.h9.model.Section;
import com.h9.model.SectionAdmin;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.json.JSONException;
import org.springframework.stereotype.Component;

@Component
public class SectionAdminService {

	@Resource
	private SectionAdminDao sectionAdminDao;

	@Resource
	private UserService userService;
	
	@Resource
	private SectionsDao sectionsDao;

	/**
	 * Each admin row needs two extra lookups, one for the user and one for the section, so n
	 * admins cost 2n calls.
	 */
	public List<SectionAdmin> sectionAdminUserList(Long sectionId)
			throws IOException, JSONException {
		List<SectionAdmin> sectionAdminList = sectionAdminDao
				.sectionAdminList(sectionId);

		for (SectionAdmin sectionAdmin : sectionAdminList) {
			User user = userService.getUserInfoById(sectionAdmin.getUserId());
			sectionAdmin.setUser(user);
			
			Section section = sectionsDao.getSection(sectionAdmin.getSectionId());
			sectionAdmin.setSection(section);
		}

		return sectionAdminList;
	}

	/**
	 * Inserts and deletes pass the entry straight to the DAO, with no checks here.
	 */
	public void addSectionAdmin(SectionAdmin sectionAdmin) {
		sectionAdminDao.insertSectionAdmin(sectionAdmin);
	}

	public void deleteSectionAdmin(SectionAdmin sectionAdmin) {
		sectionAdminDao.deleteSectionAdmin(sectionAdmin);
	}
}
