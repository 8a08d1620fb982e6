/*
 * Exposes create, read, update and delete endpoints for interface request-control records under
 * the configured system API prefix plus /ifs/req-ctrl. Each handler delegates straight to
 * VxInterfaceRequestControlService and wraps the outcome in a VxXApiResult. Reads return data, as
 * a "list" dataset or a "detail" variable, while add, edit and remove return an empty result once
 * the service call returns. Every handler carries VxPermission.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import javax.validation.Valid;

import me.vectorx.spring.management.models.VxInterfaceRequestControlEntity;
import me.vectorx.spring.management.services.VxInterfaceRequestControlService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/ifs/req-ctrl")
public class VxNexacroIfsRequestControlController {

  @Autowired
  private VxInterfaceRequestControlService interfaceRequestControlService;

  @VxPermission
  @RequestMapping("/list")
  public VxXApiResult list(@ParamVariable(name = "criteria") VxInterfaceRequestControlEntity.Criteria criteria) {
    return VxXApiResult.fromDataSet("list", interfaceRequestControlService.find(criteria));
  }

  @VxPermission
  @RequestMapping("/{reqCtrlId}")
  public VxXApiResult list(@PathVariable Integer reqCtrlId) {
    return VxXApiResult.fromVariable("detail", interfaceRequestControlService.findById(reqCtrlId));
  }

  @VxPermission
  @RequestMapping("/add")
  public VxXApiResult add(@ParamVariable(name = "model") @Valid VxInterfaceRequestControlEntity model) {
    interfaceRequestControlService.add(model);
    return VxXApiResult.empty();
  }

  @VxPermission
  @RequestMapping("/edit")
  public VxXApiResult edit(@ParamVariable(name = "model") @Valid VxInterfaceRequestControlEntity model) {
    interfaceRequestControlService.edit(model);
    return VxXApiResult.empty();
  }

  @VxPermission
  @RequestMapping("/remove/{reqCtrlId}")
  public VxXApiResult remove(@PathVariable Integer reqCtrlId) {
    // Removal goes by id alone, taken from the path rather than from a bound model.
    interfaceRequestControlService.remove(reqCtrlId);
    return VxXApiResult.empty();
  }

}
