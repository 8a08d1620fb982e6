/*
 * Serves common-code groups and their detail codes under the prefix plus "/code", handing each
 * request to VxCodeService. Unlike the neighbouring controllers, it builds each VxXApiResult
 * directly and fills it with addDataSet. Add and edit bind the code from a dataset, while the
 * other handlers use named variables. Only the add, edit and remove handlers carry @VxPermission.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import java.util.Arrays;

import me.vectorx.spring.management.models.VxCodeEntity;
import me.vectorx.spring.management.services.VxCodeService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping( "${vx.management.core.system-api-url-prefix}/code")
public class VxNexacroCodeController {

    @Autowired
    private VxCodeService codeService;

    /**
     * Code 그룹 목록 조회
     */
    @RequestMapping("/group/list")
    public VxXApiResult getGroupList(@ParamVariable(name = "grpCd", required = false) String grpCd,
                                     @ParamVariable(name = "grpNm", required = false) String grpNm) {
        // Both filters are optional, so either may reach the service as null.
        VxXApiResult result = new VxXApiResult();
        result.addDataSet("groupList", codeService.getCodeGroups(grpCd, grpNm));
        return result;
    }

    /**
     * Code 상세 목록 조회
     */
    @RequestMapping("/group")
    public VxXApiResult getCodeList(@ParamVariable(name = "grpCd", required = false) String grpCd) {
        VxXApiResult result = new VxXApiResult();
        VxCodeEntity.Criteria criteria = new VxCodeEntity.Criteria();
        // grpCd is optional, so an omitted value yields an array holding one null element, {null},
        // rather than an empty array. That is what the service's criteria then receive.
        criteria.setGrpCds(new String[] { grpCd });
        result.addDataSet("list", codeService.getCodes(criteria));
        return result;
    }

    /**
     * 하위 Code 조회
     */
    @RequestMapping("/group/depth")
    public VxXApiResult getCodeGroupDepth(@ParamVariable(name = "uprGrpCd") String uprGrpCd,
                                    @ParamVariable(name = "uprDtlCd") String uprDtlCd) {
        VxXApiResult result = new VxXApiResult();
        result.addDataSet("list", codeService.getCodeGroupDepth(uprGrpCd, uprDtlCd));
        return result;
    }

    /**
     * Code 상세 조회
     */
    @RequestMapping("/detail")
    public VxXApiResult getCode(@ParamVariable(name = "grpCd") String grpCd,
                                @ParamVariable(name = "dtlCd") String dtlCd) {
        VxXApiResult result = new VxXApiResult();
        // Arrays.asList wraps the single entity in a one-element list so it can be sent as a
        // dataset. If getCode returns null, the list still has one element, and that element is
        // null.
        result.addDataSet("code", Arrays.asList(codeService.getCode(grpCd, dtlCd)));
        return result;
    }

    /**
     * Code 추가
     */
    @VxPermission
    @RequestMapping("/add")
    public VxXApiResult addCode(@ParamDataSet(name = "code") VxCodeEntity code) {
        // Any return value from addCode is discarded, and the client receives an empty result.
        this.codeService.addCode(code);
        return new VxXApiResult();
    }

    /**
     * Code 수정
     */
    @VxPermission
    @RequestMapping("/edit")
    public VxXApiResult editCode(@ParamDataSet(name = "code") VxCodeEntity code) {
        // Update binds from the dataset the same way as add and likewise returns an empty result.
        this.codeService.updateCode(code);
        return new VxXApiResult();
    }

    /**
     * Code 삭제
     */
    @VxPermission
    @RequestMapping("/remove")
    public VxXApiResult removeCode(@ParamVariable(name = "grpCd") String grpCd,
                                   @ParamVariable(name = "dtlCd") String dtlCd) {
        // Removal identifies the code by its group and detail code pair, so both must be supplied.
        this.codeService.removeCode(grpCd, dtlCd);
        return new VxXApiResult();
    }
}
