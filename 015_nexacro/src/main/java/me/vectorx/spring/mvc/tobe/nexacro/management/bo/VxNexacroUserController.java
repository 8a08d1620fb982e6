/*
 * Manages user accounts under the prefix plus /user: listing, fetching one, adding, editing,
 * editing private info, removing and checking a password. Handlers delegate to VxUserService,
 * except the password check, which goes to VxUserAccountPolicyService. The private-info edit and
 * the password check take the user key from VxAuthenticationManager rather than from the request.
 * Add, edit, private edit and remove carry VxPermission, while listing, detail and the password
 * check do not.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.dto.VxUserOneReqDto;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/user")
public class VxNexacroUserController {

  @Autowired
  private VxUserService userService;

  @Autowired
  private VxAuthenticationManager authManager;

  @Autowired
  private VxUserAccountPolicyService userAccountPolicyService;

  @RequestMapping("/list")
  public VxXApiResult getUsers(@ParamVariable(name = "criteria") VxUserEntity.Criteria criteria) {
    return VxXApiResultBuilder.get()
        .dataSet("users", userService.getUsers(criteria))
        .build();
  }

  @RequestMapping("/detail")
  public VxXApiResult getUser(
      @ParamVariable(name = "criteria") VxUserOneReqDto criteria) {
    VxUserEntity user = userService.getUser(criteria.getUsrId());
    // The password is cleared on the fetched entity before it is put into the result, so it does
    // not reach the client in this response.
    user.setPwd(null);
    return VxXApiResultBuilder.get()
        .dataSet("user", user)
        .build();
  }

  @VxPermission
  @RequestMapping("/add")
  public VxXApiResult addUser(@ParamVariable(name = "user") VxUserEntity user) {
    userService.addUser(user);
    return VxXApiResultBuilder.EMPTY;
  }

  @VxPermission
  @RequestMapping("/edit")
  public VxXApiResult modUser(@ParamVariable(name = "user") VxUserEntity user) {
    userService.updateUser(user);
    return VxXApiResultBuilder.EMPTY;
  }

  @VxPermission
  @RequestMapping("/edit/private")
  public VxXApiResult modPrivateUser(@ParamVariable(name = "user") VxUserEntity user) {
    // Any usrId in the submitted user is overwritten with authManager.getUserKey(), so this path
    // updates the record for that key and never the one named in the request.
    user.setUsrId(authManager.getUserKey());
    userService.updatePrivateInfo(user);
    return VxXApiResultBuilder.EMPTY;
  }

  @VxPermission
  @RequestMapping("/remove")
  public VxXApiResult delUser(@ParamVariable(name = "usrId") String usrId) {
    userService.removeUser(usrId);
    return VxXApiResultBuilder.EMPTY;
  }

  @RequestMapping("/check-password")
  public VxXApiResult checkPassword(@ParamVariable(name = "pwd") String pwd) {
    // The password is checked against the key from authManager, so the client cannot choose which
    // account is tested. The service's answer is returned as "result".
    return VxXApiResult.fromVariable("result",
        userAccountPolicyService.checkPassword(authManager.getUserKey(), pwd));
  }

}
