/*
 * Exposes create, read, update and delete endpoints for app status records and passes each request
 * straight to VxAppSttService. The list and detail endpoints take filter criteria or a single id
 * from the JSON body, and the write endpoints are marked @VxPermission. Update and delete each
 * have a PUT or DELETE mapping plus a POST alias that delegates to it, so both routes behave the
 * same.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.management.models.VxAppSttEntity;
import me.vectorx.spring.management.models.dto.VxAppSttOneReqDto;
import me.vectorx.spring.management.models.dto.VxAppSttReqDto;
import me.vectorx.spring.management.services.VxAppSttService;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/appstt")
public class VxAppSttController {

  @Autowired
  private VxAppSttService appSttService;

  @PostMapping("/list")
  public List<VxAppSttEntity> getAppSttList(@RequestBody VxAppSttEntity.Criteria criteria) {
    return this.appSttService.getAppStts(criteria);
  }

  @PostMapping("/detail")
  public VxAppSttEntity getAppStt(@RequestBody @Valid VxAppSttOneReqDto in) {
    VxAppSttEntity appStt = this.appSttService.getAppStt(in.getAppSttId());
    return appStt;
  }

  @PostMapping("")
  @VxPermission
  public VxAppSttEntity addAppStt(@RequestBody @Valid VxAppSttReqDto in, Errors errs) {
    // An Errors parameter follows the @Valid body, so Spring records validation failures here
    // instead of rejecting the request. This check turns them into the INVALID_REQUEST_VALUE error
    // before the service is called.
    if (errs.hasErrors()) {
      throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
    }
    return this.appSttService.addAppStt(in.getAppStt());
  }

  @PutMapping("")
  @VxPermission
  public VxAppSttEntity modAppStt(@RequestBody @Valid VxAppSttReqDto in, Errors errs) {
    if (errs.hasErrors()) {
      throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception();
    }
    return this.appSttService.updateAppStt(in.getAppStt());
  }

  @PostMapping("/edit")
  @VxPermission
  public VxAppSttEntity modAppSttPost(@RequestBody @Valid VxAppSttReqDto in, Errors errs) {
    // Reuses the PUT handler with the same Errors, so the validation check and the service update
    // are shared.
    return this.modAppStt(in, errs);
  }

  @DeleteMapping("")
  @VxPermission
  public VxAppSttEntity delAppStt(@RequestBody @Valid VxAppSttOneReqDto in) {
    // There is no Errors parameter here, so a failing @Valid check makes Spring reject the request
    // itself rather than mapping it to INVALID_REQUEST_VALUE.
    return this.appSttService.removeAppStt(in.getAppSttId());
  }

  @PostMapping("/remove")
  @VxPermission
  public VxAppSttEntity delAppSttPost(@RequestBody @Valid VxAppSttOneReqDto in) {
    return this.delAppStt(in);
  }

}
