/*
 * Manages authority groups and the assignment of users to them, under the prefix plus
 * "/auth-group". Group listing, lookup, change and child checks go to VxAuthorityGroupService,
 * while user-to-group registration goes to VxAuthorityGroupUserService. Add, edit, remove and
 * register-users carry @VxPermission. The lookup handler splits one fetched group into three
 * datasets.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import java.util.List;

import me.vectorx.spring.management.models.VxAuthorityGroupEntity;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/auth-group")
public class VxNexacroAuthorityGroupController {

    /**
     * Handles group reads and writes and the child check.
     */
    @Autowired
    private VxAuthorityGroupService authorityGroupService;

    /**
     * Used only by registerUsers to replace a user's group set.
     */
    @Autowired
    private VxAuthorityGroupUserService authorityGroupUserService;

    @RequestMapping("/list")
    public VxXApiResult getAuthorityGroups(@ParamVariable(name = "criteria") VxAuthorityGroupEntity.Criteria criteria) {
        return VxXApiResultBuilder.get()
                .dataSet("list", authorityGroupService.getAuthorityGroups(criteria))
                .build();
    }

    /**
     * The ID comes from the URL path here, not from a named parameter. Spring prefers literal
     * paths such as "/list" or "/child" over this pattern, so those requests are not taken as IDs.
     */
    @RequestMapping("/{authGrpId}")
    public VxXApiResult getAuthorityGroup(@PathVariable("authGrpId") Integer authGrpId) {
        // The group is fetched once and then dereferenced for its users and approval groups, so a
        // null from the service ends in a NullPointerException.
        VxAuthorityGroupEntity groupInfo = this.authorityGroupService.getAuthorityGroup(authGrpId);
        // The same entity is sent back three ways: the group as "authorityGroup", its member list
        // as "users" and its approval groups as "apvGroups".
        return VxXApiResultBuilder.get()
                .dataSet("authorityGroup", groupInfo)
                .dataSet("users", groupInfo.getUsers())
                .dataSet("apvGroups", groupInfo.getApvAuthGrps())
                .build();
    }

    @VxPermission
    @RequestMapping("/add")
    public VxXApiResult addAuthorityGroup(@ParamVariable(name = "group") VxAuthorityGroupEntity group) {
        return VxXApiResultBuilder.get()
                .dataSet("authorityGroup", authorityGroupService.addAuthorityGroup(group))
                .build();
    }

    @VxPermission
    @RequestMapping("/edit")
    public VxXApiResult editAuthorityGroup(@ParamVariable(name = "group") VxAuthorityGroupEntity group) {
        return VxXApiResultBuilder.get()
                .dataSet("authorityGroup", authorityGroupService.updateAuthorityGroup(group))
                .build();
    }

    @VxPermission
    @RequestMapping("/remove")
    public VxXApiResult delAuthorityGroup(@ParamVariable(name = "group") VxAuthorityGroupEntity group) {
        return VxXApiResultBuilder.get()
                .dataSet("authorityGroup", authorityGroupService.removeAuthorityGroup(group))
                .build();
    }

    @RequestMapping("/child")
    public VxXApiResult childGroupCheck(@ParamVariable(name = "authGrpId") Integer authGrpId) {
        // The service's return value, if any, is ignored. The client gets an empty result on
        // success, and any exception from the check propagates instead.
        this.authorityGroupService.childGroupCheck(authGrpId);
        return VxXApiResult.empty();
    }

    @VxPermission
    @RequestMapping("/register-users")
    public VxXApiResult registerUsers(@ParamVariable(name = "usrId") String usrId,
                                      @ParamVariable(name = "authGrpIds") List<Integer> authGrpIds,
                                      @ParamVariable(name = "addInfVal", required = false) String addInfVal) {
        // Delegates to updateUserGroups and returns its outcome as the variable "result".
        return VxXApiResult.fromVariable("result", authorityGroupUserService.updateUserGroups(usrId, authGrpIds, addInfVal));
    }
}
