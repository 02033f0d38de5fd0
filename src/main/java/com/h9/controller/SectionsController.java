/*
 * Reads and changes sections by calling SectionsDao directly, with no service layer in between.
 * The list endpoint turns an optional online flag into a hidden filter. The update endpoint
 * reloads the section through show, so its response reflects what is stored.
 */
package com.h9.controller;

import com.h9.dao.SectionsDao;
import com.h9.model.Section;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "section", description = "板块信息", produces = "application/json")
@RestController
@RequestMapping("/v1")
public class SectionsController {
 
  @Autowired
  private SectionsDao sectionsDao;

  @ApiOperation(value="板块信息", notes="所有板块信息")
  @RequestMapping(value = "/sections", method = RequestMethod.GET)
  public List<Section> sections(@RequestParam(value="online", required = false) String online) throws SQLException{
    // The mapping is "true" to 0, "false" to 1, and anything else to null. null is passed to
    // allSections when the parameter is missing or differs in any way; for example, "TRUE" gives
    // null because equals is case sensitive.
    Integer isHidden = null;
    if ("true".equals(online)) {
      isHidden = 0;
    } else if ("false".equals(online)){
      isHidden = 1;
    }
    return sectionsDao.allSections(isHidden);
  }
 
  @ApiOperation(value="查看某个板块信息", notes="某个板块信息")
  @RequestMapping(value = "/sections/{section_id}", method = RequestMethod.GET)
  public Section show(@PathVariable("section_id") Long sectionId, HttpServletResponse response){
    Section section = sectionsDao.getSection(sectionId);
    if (null == section) {
       // A missing section gives status 404 while the body is still null.
       response.setStatus(HttpServletResponse.SC_NOT_FOUND);
    }
    return section;
  }

  @ApiOperation(value="删除某个板块信息", notes="某个板块信息")
  @RequestMapping(value = "/sections/{section_id}", method = RequestMethod.DELETE)
  public Result delete(@PathVariable("section_id") Long sectionId, HttpServletResponse response){
    Integer deletedCount = sectionsDao.deleteSection(sectionId);
    // Any positive count from deleteSection is success. Zero becomes a failure result rather than
    // an HTTP error status.
    if (deletedCount > 0) {
       return Result.ok();
    } else {
       return Result.fail("删除0条数据");
    }
  }

  @ApiOperation(value="创建新板块", notes="新增板块")
  @RequestMapping(value = "/sections/create", method = RequestMethod.POST)
  public Result create(@RequestBody Section section){
    // No validation happens here; the body goes straight to the DAO.
    sectionsDao.insertSection(section);
    // Wraps the same instance given to insertSection, so any field the DAO set on it is returned.
    return Result.ok(section);
  }

  @ApiOperation(value = "修改某个板块信息", notes = "修改某个板块信息")
  @RequestMapping(value = "/sections/{section_id}", method = RequestMethod.PUT)
  public Section updateSection(@PathVariable("section_id") Long sectionId, @RequestBody Section section, HttpServletResponse response){
    // The path id overrides the body's sectionId, so the URL decides which section is updated.
    section.setSectionId(sectionId);
    sectionsDao.updateSection(section);
    // Reuses show to read the row back after the update. If the section cannot be found, the
    // response is a 404 with a null body.
    return show(sectionId, response);
  }
 

}
