/*
 * Handles user approvals under the prefix plus /user-approval: listing, fetching one by id,
 * editing, requesting and approving. Each handler forwards to VxUserApprovalService, and the list
 * handler first stamps the criteria with the current user from VxAuthenticationManager. All
 * endpoints carry VxPermission, and only the request endpoint sets requireCompletion to false.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxUserApprovalEntity;
import me.vectorx.spring.management.services.VxUserApprovalService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/user-approval")
public class VxNexacroUserApprovalController {

  @Autowired
  private VxUserApprovalService userApprovalService;

  @Autowired
  private VxAuthenticationManager authenticationManager;

  @VxPermission
  @RequestMapping("")
  public VxXApiResult getApprovals(
      @ParamVariable(name = "criteria") VxUserApprovalEntity.Criteria criteria) {
    VxAuthentication authentication = authenticationManager.getAuthentication();
    // Any sessionUsrId sent in the criteria is replaced with the username from the current
    // authentication before the query runs. The service therefore always receives the caller's
    // name, not a client-chosen one.
    criteria.setSessionUsrId(authentication.getUser().getUsername());
    return VxXApiResultBuilder.get()
        .dataSet("approvals", userApprovalService.getApprovals(criteria))
        .build();
  }

  @VxPermission
  @RequestMapping("/{usrApvId}")
  public VxXApiResult getApproval(@PathVariable Integer usrApvId) {
    return VxXApiResultBuilder.get()
        .variable("approval", userApprovalService.getApproval(usrApvId))
        .build();
  }

  @VxPermission
  @RequestMapping("/edit")
  public VxXApiResult editApproval(
      @ParamVariable(name = "approval") VxUserApprovalEntity approval) {
    return VxXApiResultBuilder.get()
        .variable("approval", userApprovalService.editApproval(approval))
        .build();
  }

  @VxPermission(requireCompletion = false)
  @RequestMapping("/request")
  public VxXApiResult requestApproval(
      @ParamVariable(name = "approval") VxUserApprovalEntity approval) {
    return VxXApiResultBuilder.get()
        .dataSet("approval", userApprovalService.requestApproval(approval))
        .build();
  }

  @VxPermission
  @RequestMapping("/approval")
  public VxXApiResult approval(@ParamVariable(name = "approval") VxUserApprovalEntity approval) {
    // Approving goes through updateApproval, which is separate from the editApproval path used by
    // /edit.
    return VxXApiResultBuilder.get()
        .dataSet("approval", userApprovalService.updateApproval(approval))
        .build();
  }

}
