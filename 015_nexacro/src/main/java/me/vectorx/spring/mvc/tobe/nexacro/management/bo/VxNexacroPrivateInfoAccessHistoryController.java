/*
 * Records and lists accesses to private information under the prefix plus /private-info-history,
 * passing pagination and criteria, or a single history entity, to
 * VxPrivateInfoAccessHistoryService. Both endpoints carry VxPermission. The list is returned
 * through VxXApiResult.fromDataSet under "list", and the add outcome through the builder as the
 * variable "result".
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxPrivateInfoAccessHistoryEntity;
import me.vectorx.spring.management.services.VxPrivateInfoAccessHistoryService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/private-info-history")
public class VxNexacroPrivateInfoAccessHistoryController {

  @Autowired
  private VxPrivateInfoAccessHistoryService privateInfoAccessHistoryService;

  @VxPermission
  @RequestMapping("/list")
  public VxXApiResult getHistories(
      @ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
      @ParamVariable(name = "criteria") VxPrivateInfoAccessHistoryEntity.Criteria criteria) {
    return VxXApiResult.fromDataSet("list",
        privateInfoAccessHistoryService.getHistories(paginationRequest, criteria));
  }

  @VxPermission
  @RequestMapping("/add")
  public VxXApiResult addHistory(
      @ParamVariable(name = "history") VxPrivateInfoAccessHistoryEntity history) {
    // Whatever addHistory returns is sent back unchanged as "result", so the client sees the
    // service's own outcome value.
    return VxXApiResultBuilder.get()
        .variable("result", privateInfoAccessHistoryService.addHistory(history))
        .build();
  }

}
