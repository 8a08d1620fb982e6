/*
 * Maintains interface definitions and reads their call history under the prefix plus "/ifs".
 * Definitions go through VxIfsService and are keyed by interface ID plus version, while history
 * goes through VxIfsHistoryService. Add, edit and remove return empty results, and lookups use the
 * static VxXApiResult factories. Add, edit, remove and both history handlers carry @VxPermission,
 * and the history handlers accept only POST.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import javax.validation.Valid;

import me.vectorx.spring.data.domains.VxPaginationRequest;
import me.vectorx.spring.management.models.VxIfsEntity;
import me.vectorx.spring.management.models.VxIfsHistoryEntity;
import me.vectorx.spring.management.models.dto.VxIfsOneReqDto;
import me.vectorx.spring.management.services.VxIfsHistoryService;
import me.vectorx.spring.management.services.VxIfsService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/ifs")
public class VxNexacroIfsController {

    @Autowired
    private VxIfsService ifsService;

    @Autowired
    private VxIfsHistoryService ifsHistoryService;

    @RequestMapping("/list")
    public VxXApiResult getIfsList(@ParamVariable(name = "criteria") VxIfsEntity.Criteria criteria) {
        // The whole result of getIfses goes back as the dataset "ifs".
        return VxXApiResult.fromDataSet("ifs", this.ifsService.getIfses(criteria));
    }

    @RequestMapping("/detail")
    public VxXApiResult getIfs(@ParamVariable(name = "criteria") @Valid VxIfsOneReqDto criteria) {
        // An interface is identified by the pair of ID and version taken from the request DTO.
        VxIfsEntity ifInfo = this.ifsService.getIfs(criteria.getIfId(), criteria.getIfVer());
        // The same entity goes back twice, as the dataset "ifs" and as the variable "ifInfo", so
        // clients can read it in either form.
        return VxXApiResult.builder()
                .dataSet("ifs", ifInfo)
                .variable("ifInfo", ifInfo)
                .build();
    }

    @VxPermission
    @RequestMapping("/add")
    public VxXApiResult addIfs(@ParamVariable(name = "ifs") @Valid VxIfsEntity ifs) {
        // Any return value from addIfs is dropped and the client gets an empty result. A failure
        // surfaces only as an exception.
        this.ifsService.addIfs(ifs);
        return VxXApiResult.empty();
    }

    @VxPermission
    @RequestMapping("/edit")
    public VxXApiResult modIfs(@ParamVariable(name = "ifs") @Valid VxIfsEntity ifs) {
        this.ifsService.updateIfs(ifs);
        return VxXApiResult.empty();
    }

    @VxPermission
    @RequestMapping("/remove")
    public VxXApiResult delIfs(@ParamVariable(name = "criteria") @Valid VxIfsOneReqDto criteria) {
        // Removal uses the same ID and version pair as the detail lookup.
        this.ifsService.removeIfs(criteria.getIfId(), criteria.getIfVer());
        return VxXApiResult.empty();
    }

    @VxPermission
    @PostMapping("/history/list")
    public VxXApiResult getIfsHistoryList(@ParamVariable(name = "pagination") VxPaginationRequest paginationRequest,
                                          @ParamVariable(name = "criteria") VxIfsHistoryEntity.Criteria criteria) {
        // Pagination and criteria go to the history service together, and the page comes back as
        // the dataset "list".
        return VxXApiResult.fromDataSet("list", this.ifsHistoryService.getIfsHistories(paginationRequest, criteria));
    }

    @VxPermission
    @PostMapping("/detail/{historyId}")
    public VxXApiResult getIfsHistory(@PathVariable Integer historyId) {
        return VxXApiResult.fromVariable("ifs", this.ifsHistoryService.getIfsHistory(historyId));
    }

}
