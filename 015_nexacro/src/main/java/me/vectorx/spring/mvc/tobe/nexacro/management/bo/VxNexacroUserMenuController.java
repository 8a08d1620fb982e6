/*
 * Manages user menus under the prefix plus /usermenu: listing them, the /def update, and adding,
 * editing or removing entries. Every handler hands its bound parameter to VxUserMenuService. It
 * returns the service result as the "userMenu" dataset, or as "userMenus" for the list. Add, edit
 * and remove carry VxPermission, while listing and /def do not.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxUserMenuEntity;
import me.vectorx.spring.management.models.dto.VxUserMenuListReqDto;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/usermenu")
public class VxNexacroUserMenuController {

  @Autowired
  private VxUserMenuService userMenuService;

  @RequestMapping("/list")
  public VxXApiResult getUserMenus(
      @ParamVariable(name = "criteria") VxUserMenuEntity.Criteria criteria) {
    return VxXApiResultBuilder.get()
        .dataSet("userMenus", userMenuService.getUserMenus(criteria))
        .build();
  }

  /**
   * The /def update takes a single entity under "menu" and, unlike the other write endpoints,
   * carries no VxPermission.
   */
  @RequestMapping("/def")
  public VxXApiResult updateDefUserMenu(@ParamVariable(name = "menu") VxUserMenuEntity menu) {
    return VxXApiResultBuilder.get()
        .dataSet("userMenu", userMenuService.updateDefUserMenu(menu))
        .build();
  }

  @VxPermission
  @RequestMapping("/add")
  public VxXApiResult addUserMenu(@ParamVariable(name = "menu") VxUserMenuEntity menu) {
    return VxXApiResultBuilder.get()
        .dataSet("userMenu", userMenuService.addUserMenu(menu))
        .build();
  }

  @VxPermission
  @RequestMapping("/edit")
  public VxXApiResult updateUserMenu(@ParamVariable(name = "menu") VxUserMenuListReqDto menu) {
    return VxXApiResultBuilder.get()
        .dataSet("userMenu", userMenuService.updateUserMenu(menu))
        .build();
  }

  @VxPermission
  @RequestMapping("/remove")
  public VxXApiResult removeUserMenu(@ParamVariable(name = "menu") VxUserMenuEntity menu) {
    return VxXApiResultBuilder.get()
        .dataSet("userMenu", userMenuService.removeUserMenu(menu))
        .build();
  }

}
