/*
 * Provides endpoints to read authority details by authority group or by user, to save an
 * authority, and to run an approval check that returns a Boolean. Each handler forwards its input
 * to VxAuthorityService unchanged.
 */
package me.vectorx.spring.management.bo.controllers;

import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/authority")
public class VxAuthorityController {

  @Autowired
  private VxAuthorityService authorityService;

  @GetMapping("/auth-grp")
  public VxAuthorityEntity getAuthorityForAuthGrp(Integer authGrpId) {
    // authGrpId has no annotation, so Spring binds it from the query parameter of the same name
    // and passes null when it is absent. The other GET handlers here bind their parameters the
    // same way.
    return this.authorityService.getDetailByAuthGrpId(authGrpId);
  }

  @GetMapping("/user")
  public VxAuthorityEntity getAuthorityForUser(String usrId) {
    return this.authorityService.getDetailByUsrId(usrId);
  }

  @PostMapping("")
  @VxPermission
  public VxAuthorityEntity saveAuthority(@RequestBody VxAuthorityEntity authority) {
    return this.authorityService.addAuthority(authority);
  }

  @GetMapping("/has-approval")
  public Boolean hasApproval(String usrId, String targetUsrId, String usrApvTyCd) {
    return this.authorityService.hasApprovalAuthority(usrId, targetUsrId, usrApvTyCd);
  }
}
