/*
 * Answers read-only queries about authority-group history, authority history, current authority,
 * period authority and one user's authority status, under the prefix plus "/auth-stt". Four
 * handlers take the same pair of pagination request and criteria, pass both to the matching
 * VxAuthorityStatusService query and expose the result as the dataset "list". The class-level
 * @VxPermission marker covers every handler.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxAuthorityStatusEntity;
import me.vectorx.spring.management.services.VxAuthorityStatusService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@VxPermission
@Controller
@RequestMapping( "${vx.management.core.system-api-url-prefix}/auth-stt")
public class VxNexacroAuthorityStatusController {

    @Autowired
    private VxAuthorityStatusService authorityStatusService;

    /**
     * Pagination and criteria are read as two separate named parameters, "pagination" and
     * "criteria", and passed to the service in that order.
     */
    @RequestMapping("/grp")
    public VxXApiResult getGrpHistorys(@ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
                                       @ParamVariable(name = "criteria") VxAuthorityStatusEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("list", authorityStatusService.getAuthorityGroupHistory(paginationRequest, criteria))
                .build();
    }

    /**
     * Has the same inputs as "/grp" but queries authority history rather than group history.
     */
    @RequestMapping("/auth")
    public VxXApiResult getHistorys(@ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
                                       @ParamVariable(name = "criteria") VxAuthorityStatusEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("list", authorityStatusService.getAuthorityHistory(paginationRequest, criteria))
                .build();
    }

    /**
     * Returns current authority rows, paged like the history queries.
     */
    @RequestMapping("/current")
    public VxXApiResult getCurrentHistorys(@ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
                                           @ParamVariable(name = "criteria") VxAuthorityStatusEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("list", authorityStatusService.getCurrentAuthority(paginationRequest, criteria))
                .build();
    }

    /**
     * Returns period-based authority rows with the same paging and criteria pair.
     */
    @RequestMapping("/period")
    public VxXApiResult getPeriodHistorys(@ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
                                       @ParamVariable(name = "criteria") VxAuthorityStatusEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("list", authorityStatusService.getPeriodAuthority(paginationRequest, criteria))
                .build();
    }

    /**
     * This query alone takes no pagination, so the service receives only the criteria and the
     * whole result goes back as "list".
     */
    @RequestMapping("/user")
    public VxXApiResult getUserHistorys(@ParamVariable(name = "criteria") VxAuthorityStatusEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                                    .dataSet("list", authorityStatusService.getUserAuthorityStatus(criteria))
                                    .build();
    }

}
