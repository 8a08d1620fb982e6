/*
 * Serves a paged, filtered list of user history records under the prefix plus /user-hist, with no
 * VxPermission on the handler. Pagination and criteria are bound as separately named parameters
 * and passed together to VxUserHistoryService.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxUserHistoryEntity;
import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/user-hist")
public class VxNexacroUserHistoryController {

  @Autowired
  private VxUserHistoryService userHistoryService;

  @RequestMapping("/list")
  public VxXApiResult getUserHistorys(
      @ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
      @ParamVariable(name = "criteria") VxUserHistoryEntity.Criteria criteria
  ) {
    // The service result goes out as the "histories" dataset, which is the key a client must read.
    return VxXApiResultBuilder.get()
        .dataSet("histories", userHistoryService.getUserHistories(paginationRequest, criteria))
        .build();
  }

}
