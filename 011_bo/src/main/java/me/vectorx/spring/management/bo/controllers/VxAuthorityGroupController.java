/*
 * Manages authority groups and their membership: listing groups by criteria, fetching one group by
 * path id, listing the groups a user can request, creating, updating and deleting groups,
 * assigning a user to a set of groups, and a child-group check. Group lookups and changes go to
 * VxAuthorityGroupService, while user-to-group assignment goes to VxAuthorityGroupUserService.
 * Update and delete have POST aliases that delegate to the PUT and DELETE handlers.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.models.dto.VxAuthorityGroupCheckReqDto;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.mvc.handler.resolver.VxJsonStringParameter;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/auth-group")
public class VxAuthorityGroupController {

  @Autowired
  private VxAuthorityGroupService authorityGroupService;
  @Autowired
  private VxAuthorityGroupUserService authorityGroupUserService;

  @PostMapping("/list")
  public List<VxAuthorityGroupEntity> getAuthorityGroups(
      @RequestBody VxAuthorityGroupEntity.Criteria criteria) {
    return this.authorityGroupService.getAuthorityGroups(criteria);
  }

  @GetMapping("/{authGrpId}")
  public VxAuthorityGroupEntity getAuthorityGroup(@PathVariable(name = "authGrpId") Integer authGrpId) {
    return this.authorityGroupService.getAuthorityGroup(authGrpId);
  }

  @VxPermission
  @GetMapping("/requestable")
  public List<VxAuthorityGroupEntity> getRequestableGroupsOfUser(String sysCd, String usrId) {
    return this.authorityGroupService.getRequestableGroupsOfUser(sysCd, usrId);
  }

  @VxPermission
  @PostMapping("")
  public VxAuthorityGroupEntity addAuthorityGroup(@RequestBody VxAuthorityGroupEntity group) {
    this.authorityGroupService.addAuthorityGroup(group);
    // Returns the same object that was sent in, so the response holds the request data plus any
    // changes the service made to that object.
    return group;
  }

  @VxPermission
  @PostMapping("/register-users")
  public int registerUsers(
      String usrId,
      @VxJsonStringParameter(decodeBase64 = true) List<Integer> authGrpIds,
      String addInfVal) {
    // authGrpIds is resolved by the VxJsonStringParameter resolver with decodeBase64 set, while
    // usrId and addInfVal are plain query parameters. The returned int is the service's result,
    // passed through unchanged.
    return this.authorityGroupUserService.updateUserGroups(usrId, authGrpIds, addInfVal);
  }

  @VxPermission
  @PutMapping("")
  public VxAuthorityGroupEntity modAuthorityGroup(@RequestBody VxAuthorityGroupEntity group) {
    this.authorityGroupService.updateAuthorityGroup(group);
    return group;
  }

  @VxPermission
  @PostMapping("/edit")
  public VxAuthorityGroupEntity modAuthorityGroupPost(@RequestBody VxAuthorityGroupEntity group) {
    return this.modAuthorityGroup(group);
  }

  @VxPermission
  @DeleteMapping("")
  public VxAuthorityGroupEntity delAuthorityGroup(@RequestBody VxAuthorityGroupEntity group) {
    // The whole group body is handed to the service, not only its id, and the request object is
    // echoed back as it is for add and update.
    this.authorityGroupService.removeAuthorityGroup(group);
    return group;
  }

  @VxPermission
  @PostMapping("/remove")
  public VxAuthorityGroupEntity delAuthorityGroupPost(@RequestBody VxAuthorityGroupEntity group) {
    return this.delAuthorityGroup(group);
  }

  @VxPermission
  @PostMapping("/child")
  public void childGroupCheck(@RequestBody VxAuthorityGroupCheckReqDto in) {
    // Only authGrpId is read from the DTO. The handler returns no body, so anything the service
    // reports reaches the client only as an exception.
    this.authorityGroupService.childGroupCheck(in.getAuthGrpId());
  }
}
