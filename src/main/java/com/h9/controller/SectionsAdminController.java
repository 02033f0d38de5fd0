/*
 * Lists, adds and removes section moderators by passing straight to SectionAdminService. Add and
 * delete both use POST. They copy the path section id onto the body and return an ok result
 * without checking any outcome from the service.
 */
package com.h9.controller;

import com.h9.model.SectionAdmin;
import com.h9.service.SectionAdminService;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.json.JSONException;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/v1")
public class SectionsAdminController {

  @Resource
  private SectionAdminService sectionAdminService;

  @ApiOperation(value = "板块版主用户列表", notes = "板块版主用户列表")
  @RequestMapping(value = "/sections/admin-users", method = RequestMethod.GET)
  public List<SectionAdmin> sectionAdminList(@RequestParam(value = "section_id", required = false) Long sectionId) throws IOException, JSONException {
    // section_id is optional; when it is absent, null is passed to the service unchanged.
    return sectionAdminService.sectionAdminUserList(sectionId);
  }

  @ApiOperation(value = "设置版主", notes = "设置版主")
  @RequestMapping(value = "/sections/{section_id}/set-admin-user", method = RequestMethod.POST)
  public Result addSectionAdmin(@PathVariable("section_id") Long sectionId, @RequestBody SectionAdmin sectionAdmin) {
    // The path section id overrides the body, so a moderator is always tied to the section in the
    // URL.
    sectionAdmin.setSectionId(sectionId);
    sectionAdminService.addSectionAdmin(sectionAdmin);
    return Result.ok();
  }

  @ApiOperation(value = "删除版主", notes = "删除版主")
  @RequestMapping(value = "/sections/{section_id}/delete-admin-user", method = RequestMethod.POST)
  public Result deleteSectionAdmin(@PathVariable("section_id") Long sectionId, @RequestBody SectionAdmin sectionAdmin) {
    // The path id overrides the body's section id. The rest of the body, as sent, decides which
    // moderator entry the service removes.
    sectionAdmin.setSectionId(sectionId);
    sectionAdminService.deleteSectionAdmin(sectionAdmin);
    return Result.ok();
  }

}
