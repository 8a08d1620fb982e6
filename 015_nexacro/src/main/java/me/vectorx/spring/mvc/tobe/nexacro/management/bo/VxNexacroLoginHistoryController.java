/*
 * Serves read-only login-history queries under the prefix plus /login-hist: a paged list, a chart
 * query, a current query and a count query. Each handler passes the criteria bound by
 * ParamVariable to VxLoginHistoryService. It then places the service result in a VxXApiResult
 * under the key "list". No handler here carries VxPermission.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxLoginHistoryEntity;
import me.vectorx.spring.management.services.VxLoginHistoryService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/login-hist")
public class VxNexacroLoginHistoryController {

  @Autowired
  private VxLoginHistoryService loginHistoryService;

  /**
   * Pagination and filter criteria arrive as two separately named parameters and are forwarded
   * together, so any paging is applied by the service, not here.
   */
  @RequestMapping("/list")
  public VxXApiResult getLoginHistories(
      @ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
      @ParamVariable(name = "criteria") VxLoginHistoryEntity.Criteria criteria
  ) {
    return VxXApiResultBuilder.get()
        .dataSet("list", loginHistoryService.getLoginHistories(paginationRequest, criteria))
        .build();
  }

  @RequestMapping("/list/chart")
  public VxXApiResult getListHhChart(
      @ParamVariable(name = "criteria") VxLoginHistoryEntity.Criteria criteria) {
    // Unlike the other three handlers, this one starts from VxXApiResult.builder() and stores the
    // chart data as a variable rather than a dataset, still under "list".
    return VxXApiResult.builder()
        .variable("list", loginHistoryService.getListHhChart(criteria))
        .build();
  }

  @RequestMapping("/current")
  public VxXApiResult getCurrentAcc(
      @ParamVariable(name = "criteria") VxLoginHistoryEntity.Criteria criteria) {
    return VxXApiResultBuilder.get()
        .dataSet("list", loginHistoryService.getCurrentAcc(criteria))
        .build();
  }

  @RequestMapping("/cnt")
  public VxXApiResult getAccCnt(
      @ParamVariable(name = "criteria") VxLoginHistoryEntity.Criteria criteria) {
    return VxXApiResultBuilder.get()
        .dataSet("list", loginHistoryService.getAccCnt(criteria))
        .build();
  }
}
