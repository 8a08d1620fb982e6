/*
 * Reads and saves authority data through VxAuthorityService under the prefix plus "/authority",
 * one service call per handler. Only the save handler carries @VxPermission. The two lookup
 * handlers wrap their results differently, so clients must read each one in its own form.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxAuthorityEntity;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping( "${vx.management.core.system-api-url-prefix}/authority")
public class VxNexacroAuthorityController {

    @Autowired
    private VxAuthorityService authorityService;

    @RequestMapping( "/auth-grp")
    public VxXApiResult getAuthorityForAuthGrp(@ParamVariable(name = "authGrpId") Integer authGrpId) {
        // The group lookup wraps its result as the variable "authority".
        return VxXApiResultBuilder.get()
                .variable("authority", authorityService.getDetailByAuthGrpId(authGrpId))
                .build();
    }

    @RequestMapping( "/user")
    public VxXApiResult getAuthorityForUser(@ParamVariable(name = "usrId") String usrId) {
        // The user lookup wraps its result as the dataset "authority", so a client reading both
        // lookups must handle the key in two forms.
        return VxXApiResultBuilder.get()
                .dataSet("authority", authorityService.getDetailByUsrId(usrId))
                .build();
    }

    @VxPermission
    @RequestMapping( "/save")
    public VxXApiResult saveAuthority(@ParamVariable(name = "authority") VxAuthorityEntity authority) {
        // Uses addAuthority for every save and returns whatever it yields as the dataset
        // "authority".
        return VxXApiResultBuilder.get()
                .dataSet("authority", authorityService.addAuthority(authority))
                .build();
    }

    @RequestMapping( "/has-approval")
    public VxXApiResult hasApproval(@ParamVariable(name = "usrId") String usrId,
                                    @ParamVariable(name = "targetUsrId") String targetUsrId,
                                    @ParamVariable(name = "usrApvTyCd") String usrApvTyCd) {
        // Passes the three strings through in this order (requesting user, target user, approval
        // type code) and returns the service's answer as the variable "hasApproval".
        return VxXApiResultBuilder.get()
                .variable("hasApproval", authorityService.hasApprovalAuthority(usrId, targetUsrId, usrApvTyCd))
                .build();
    }
}
