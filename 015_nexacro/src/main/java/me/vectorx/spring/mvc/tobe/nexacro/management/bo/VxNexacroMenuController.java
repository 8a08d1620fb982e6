/*
 * Manages menus under the prefix plus /menu: listing, fetching, adding, editing, batch updating
 * and removing them, and recording access history. It also reads and writes a menu guide and
 * answers an accessibility check. Handlers delegate to VxMenuService and package results in a
 * VxXApiResult, except the accessibility check, which writes a bare boolean. Write endpoints carry
 * VxPermission; the reads and the check do not.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import java.util.List;

import me.vectorx.spring.management.models.VxMenuAccessHistoryEntity;
import me.vectorx.spring.management.models.VxMenuEntity;
import me.vectorx.spring.management.services.VxMenuService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/menu")
public class VxNexacroMenuController {

  @Autowired
  private VxMenuService menuService;

  @RequestMapping("/list")
  public VxXApiResult getMenus(@ParamVariable(name = "criteria") VxMenuEntity.Criteria criteria) {
    return VxXApiResultBuilder.get()
        .dataSet("list", menuService.getMenus(criteria))
        .build();
  }

  /**
   * Literal paths such as /list or /accessiable outrank this pattern. A GET to /guide has no
   * literal match, because that mapping is POST only, so it arrives here with mnuId "guide".
   */
  @RequestMapping("/{mnuId}")
  public VxXApiResult getAuthorityGroup(@PathVariable("mnuId") String mnuId) {
    // The functions, accessible auth groups and accessible users lists are read from this entity
    // and sent as separate datasets beside the menu.
    VxMenuEntity menu = menuService.getMenu(mnuId);
    return VxXApiResultBuilder.get()
        .dataSet("menu", menuService.getMenu(mnuId))
        .dataSet("functions", menu.getFunctions())
        .dataSet("accessibleAuthGroups", menu.getAccessibleAuthGroups())
        .dataSet("accessibleUsers", menu.getAccessibleUsers())
        .build();
  }

  @VxPermission
  @RequestMapping("/add")
  public VxXApiResult addMenu(@ParamVariable(name = "menu") VxMenuEntity menu) {
    return VxXApiResultBuilder.get()
        .dataSet("menu", menuService.addMenu(menu))
        .build();
  }

  @VxPermission
  @RequestMapping("/edit")
  public VxXApiResult updateMenu(@ParamVariable(name = "menu") VxMenuEntity menu) {
    return VxXApiResultBuilder.get()
        .dataSet("menu", menuService.updateMenu(menu))
        .build();
  }

  @VxPermission
  @RequestMapping("/batch")
  public VxXApiResult updateMenuBatch(
      @ParamDataSet(name = "menus") List<VxMenuEntity> menus
  ) {
    // The whole list goes to the service in one call, and the shared EMPTY result is returned
    // because nothing about the updated rows is sent back.
    menuService.updateMenuBatch(menus);
    return VxXApiResultBuilder.EMPTY;
  }

  @VxPermission
  @RequestMapping("/remove")
  public VxXApiResult removeMenu(@ParamVariable(name = "mnuId") String mnuId) {
    // Removal needs only the id, so an entity is built with mnuId alone, and the menu the service
    // returns is placed in the result.
    return VxXApiResultBuilder.get()
        .dataSet("menu", menuService.removeMenu(
            VxMenuEntity.builder()
                .mnuId(mnuId)
                .build()
        ))
        .build();
  }

  @VxPermission
  @PostMapping("/access")
  public VxXApiResult addAccessHistory(
      @ParamVariable(name = "history") VxMenuAccessHistoryEntity history
  ) {
    return VxXApiResultBuilder.get()
        .dataSet("menu", menuService.addAccessHistory(history))
        .build();
  }

  @GetMapping("/guide/{mnuId}")
  public VxXApiResult getMenuGuide(@PathVariable("mnuId") String mnuId) {
    return VxXApiResultBuilder.get().variable("menu", menuService.getMenuGuide(mnuId)).build();
  }

  @VxPermission
  @PostMapping("/guide")
  public VxXApiResult setMenuGuide(@ParamVariable(name = "menu") VxMenuEntity menu) {
    return VxXApiResultBuilder.get().variable("menu", menuService.updateMenuGuide(menu)).build();
  }

  /**
   * ResponseBody makes the boolean itself the response body instead of a VxXApiResult. The
   * unannotated String is bound as an optional request parameter, so it is null when absent.
   */
  @GetMapping("/accessiable")
  public @ResponseBody boolean hasAccessiableMenu(String mnuId) {
    return menuService.hasAccessiableMenu(mnuId);
  }
}
