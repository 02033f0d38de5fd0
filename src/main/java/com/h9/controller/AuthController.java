/*
 * Exposes GET /v1/auth, which returns as a JSON array the section ids that AuthService reports for
 * the user named in the required user_id query parameter.
 */
package com.h9.controller;

import com.h9.service.AuthService;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 版主权限控制器
 */
@Api(value = "/auth", description = "版主板块", produces = "application/json")
@RestController
@RequestMapping("/v1")
public class AuthController {
	
	@Autowired
	public AuthService authService;
	
	@ApiOperation(value="查询权限", notes="查询权限")
	@RequestMapping(value="/auth", method=RequestMethod.GET)
	public List<Long> adminSectionIdList(@RequestParam(value="user_id") Long userId){
		// Spring rejects a request before this call if user_id is missing or is not a valid long,
		// since the parameter is required and typed.
		return this.authService.adminSectionIdList(userId);
	}
}
