/*
 * Gateway routes for sections: listing, creating, updating and deleting go to SectionsController,
 * and the moderator list goes to SectionsAdminController. Listing, create and update are wrapped
 * in Result.ok. Delete returns the delegate's Result directly. The moderator list returns a bare
 * List with no Result envelope, so clients of that route see a different response shape.
 */
package com.h9.controller.gateway;

import com.h9.controller.SectionsAdminController;
import com.h9.controller.SectionsController;
import com.h9.dao.SectionsDao;
import com.h9.model.Section;
import com.h9.model.SectionAdmin;
import com.h9.utils.Result;
import com.wordnik.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/v1/gateway")
public class GatewaySectionsController {
	
	@Autowired
	private SectionsController sectionsController;
	
	@Autowired
	private SectionsDao sectionsDao;
	
	@Autowired
	private SectionsAdminController sectionsAdminController;
	
	//板块信息
	@ApiOperation(value = "板块信息", notes = "所有板块信息")
	@RequestMapping(value = "/sections", method = RequestMethod.GET)
	public Result gatewaySections(@RequestParam(value = "online", required = false) String online) throws SQLException {
		
		// online is optional and reaches the delegate as null when omitted. It is passed as a
		// string, not parsed here.
		return Result.ok(sectionsController.sections(online));
		
	}
	
	//删除某个板块信息
	@ApiOperation(value = "删除某个板块信息", notes = "某个板块信息")
	@RequestMapping(value = "/sections/{section_id}", method = RequestMethod.DELETE)
	public Result delete(@PathVariable("section_id") Long sectionId, HttpServletResponse response) {
		
		// The delegate returns a Result already, so no extra Result.ok wrapper is added.
		return sectionsController.delete(sectionId, response);
				
	}
	
	//创建新板块
	@ApiOperation(value = "创建新板块", notes = "新增板块")
	@RequestMapping(value = "/sections/create", method = RequestMethod.POST)
	public Result create(@RequestBody Section section) {
		// Creation uses POST /sections/create rather than POST /sections. The created value
		// becomes the Result payload.
		return Result.ok(sectionsController.create(section));
		
	}
	
	
	//修改某个板块信息
	@ApiOperation(value = "修改某个板块信息", notes = "修改某个板块信息")
	@RequestMapping(value = "/sections/{section_id}", method = RequestMethod.PUT)
	public Result gatewayUpdateSection(@PathVariable("section_id") Long sectionId,
					@RequestBody Section section,HttpServletResponse response) {
		// The section id from the path and the body are passed separately. The delegate's return
		// is wrapped in Result.ok.
		return Result.ok(sectionsController.updateSection(sectionId, section, response));
	}
	
	//板块版主用户列表
	@ApiOperation(value = "板块版主用户列表", notes = "板块版主用户列表")
	@RequestMapping(value = "/sections/admin-users", method = RequestMethod.GET)
	public List<SectionAdmin> sectionAdminList(@RequestParam(value = "section_id", required=false) Long id)
			throws IOException, JSONException {
		
		// section_id is optional and passed as null when absent. The List is returned directly, so
		// the response is serialized without the Result envelope used by the other routes.
		return sectionsAdminController.sectionAdminList(id);
	}
}
