/*
 * Maps user menu endpoints under a configurable prefix. Each is marked with @VxPermission, passes
 * the request body unchanged to VxUserMenuService and returns what the service returns. Update and
 * delete each have a POST alias that calls the primary handler directly.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.models.dto.VxUserMenuListReqDto;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/usermenu")
public class VxUserMenuController {

	@Autowired
	private VxUserMenuService userMenuService;  
	
	// Select
	@PostMapping("/list")
	@VxPermission
	List<VxUserMenuEntity> getUserMenus(@RequestBody VxUserMenuEntity.Criteria criteria) {
		return userMenuService.getUserMenus(criteria); 
	}
	
	// Insert
	@PostMapping("")
	@VxPermission
	public VxUserMenuEntity addUserMenu(@RequestBody VxUserMenuEntity menu) {
		return userMenuService.addUserMenu(menu);
	}
	
	/**
	 * A single mapping serves both PUT and POST for the default-menu update, so no separate alias
	 * method is needed here.
	 */
	@RequestMapping(value = "/def", method = { RequestMethod.PUT, RequestMethod.POST })
	@VxPermission
	public VxUserMenuEntity updateDefUserMenu(@RequestBody VxUserMenuEntity menu) {
		return userMenuService.updateDefUserMenu(menu);
	}
 // Update
	@PutMapping("")
	@VxPermission
	public VxUserMenuListReqDto updateUserMenu(@RequestBody VxUserMenuListReqDto menu) {
		// Takes and returns the list DTO, unlike the other handlers, which work on a single
		// VxUserMenuEntity.
		return userMenuService.updateUserMenu(menu);
	}

	@PostMapping("/edit")
	@VxPermission
	public VxUserMenuListReqDto updateUserMenuPost(@RequestBody VxUserMenuListReqDto menu) {
		// POST alias that calls the PUT handler and returns its result as is.
		return updateUserMenu(menu);
	}

	// Delete
	@DeleteMapping("")
	@VxPermission
	public VxUserMenuEntity removeUserMenu(@RequestBody VxUserMenuEntity menu) {
		return userMenuService.removeUserMenu(menu);
	}

	@PostMapping("/remove")
	@VxPermission
	public VxUserMenuEntity removeUserMenuPost(@RequestBody VxUserMenuEntity menu) {
		// POST alias that calls the DELETE handler and returns the entity the service gave back.
		return removeUserMenu(menu);
	}

}
