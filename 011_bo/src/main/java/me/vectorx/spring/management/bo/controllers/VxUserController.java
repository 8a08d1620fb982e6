/*
 * Exposes user lookup and maintenance endpoints under a configurable API prefix, each handing its
 * work to VxUserService, plus a password-confirmation gate for the caller's own record. A POST to
 * /check-password stores its outcome as a Boolean under the key "cp" in the current
 * authentication's additional properties. /detail/private and /update go ahead only while that
 * value is true and otherwise throw NOT_PERMITTED_REQUEST. /update sets it back to false after
 * saving, while /detail/private leaves it as it is.
 */
package me.vectorx.spring.management.bo.controllers;

import java.util.List;

import javax.validation.Valid;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;
import me.vectorx.spring.management.exception.VxManagementResponseCodes;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.dto.VxUserOneReqDto;
import me.vectorx.spring.management.models.dto.VxUserPasswordCheckReqDto;
import me.vectorx.spring.management.models.dto.VxUserReqDto;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.exception.VxSecurityResponseCodes;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.Errors;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("${vx.management.core.system-api-url-prefix}/user")
public class VxUserController {

    /**
     * Key in the authentication's additional properties under which the password-check result is
     * kept between requests.
     */
    private static final String PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY = "cp";

    @Autowired
    private VxUserService userService;
    @Autowired
    private VxAuthenticationManager authManager;
    @Autowired
    private VxUserAccountPolicyService userAccountPolicyService;
    @Autowired
    private VxManagementBoProperties managementBoProperties;

    @PostMapping("/group")
    public List<VxUserEntity> getUsers(@RequestBody VxUserEntity.Criteria criteria) {
        // The masking flag comes from server configuration and overwrites any value the request
        // body carried.
        criteria.setMaskPrivateInfo(managementBoProperties.getApp().getIsPersonalInfoSystem());
        return userService.getUsers(criteria);
    }

    @PostMapping("/detail")
    public VxUserEntity getUser(@RequestBody @Valid VxUserOneReqDto in) {
        VxUserEntity user = userService.getUser(in.getUsrId());
        // Clears the password on the returned entity so the response body carries no password
        // value; an unknown id yields a null response.
        if(user != null) { user.setPwd(null); }
        return user;
    }

    @PostMapping("/detail/private")
    public VxUserEntity getPrivateUser(@RequestBody @Valid VxUserOneReqDto in) {
        // Null means no password check was recorded for this authentication; null and false both
        // fall through to the rejection branch.
        Boolean checkedPassword = authManager.getAuthentication().getAddtionalProperties(PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY, Boolean.class);
        if(checkedPassword != null && checkedPassword) {
            // Loads the record for the authenticated user's key, not for the id in the request
            // body.
            VxUserEntity user = userService.getUser(authManager.getUserKey());
            if(user != null) { user.setPwd(null); }
            return user;
        } else {
            throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
        }
    }

    @PostMapping("")
    public VxResponseCode addUser(@RequestBody @Valid VxUserReqDto in, Errors errs) {
        // Because an Errors parameter follows the @Valid body, Spring passes validation failures
        // to this method instead of raising them, so they are turned into INVALID_REQUEST_VALUE
        // here.
        if(errs.hasErrors()) { throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(); }
        userService.addUser(in.getUser());
        return VxManagementResponseCodes.SUCCESS;
    }

    @PutMapping("")
    public VxResponseCode modUser(@RequestBody @Valid VxUserReqDto in, Errors errs) {
        if(errs.hasErrors()) { throw VxCoreResponseCodes.INVALID_REQUEST_VALUE.exception(); }
        userService.updateUser(in.getUser());
        return VxManagementResponseCodes.SUCCESS;
    }

    @PostMapping("/edit")
    public VxResponseCode modUserPost(@RequestBody @Valid VxUserReqDto in, Errors errs) {
        // POST alias that reuses the PUT handler, including its validation check.
        return modUser(in, errs);
    }

    @PostMapping("/update")
    public VxResponseCode modPrivateUser(@RequestBody VxUserReqDto in) {
        Boolean checkedPassword = authManager.getAuthentication().getAddtionalProperties(PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY, Boolean.class);
        if(checkedPassword != null && checkedPassword) {
            // Overwrites the id with the authenticated user's key so the private update applies to
            // the caller's own record.
            in.getUser().setUsrId(authManager.getUserKey());
            userService.updatePrivateInfo(in.getUser());
            // Consumes the confirmation: another successful /check-password call is needed before
            // the next private update.
            authManager.getAuthentication().addAdditionalPeroperties(PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY, false);
            return VxManagementResponseCodes.SUCCESS;
        } else {
            throw VxSecurityResponseCodes.NOT_PERMITTED_REQUEST.exception();
        }
    }

    @DeleteMapping("")
    public VxResponseCode delUser(@RequestBody @Valid VxUserOneReqDto in) {
        // With no Errors parameter, a failed @Valid check is raised by Spring before this method
        // runs.
        userService.removeUser(in.getUsrId());
        return VxManagementResponseCodes.SUCCESS;
    }

    @PostMapping("/remove")
    public VxResponseCode delUserPost(@RequestBody @Valid VxUserOneReqDto in) {
        return delUser(in);
    }

    @PostMapping("/check-password")
    public Boolean checkPassword(@RequestBody VxUserPasswordCheckReqDto in) {
        // Resets the flag first so that, if the check throws, an earlier true result does not stay
        // in the authentication.
        authManager.getAuthentication().addAdditionalPeroperties(PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY, false);

        boolean checkResult = userAccountPolicyService.checkPassword(authManager.getUserKey(), in.getPwd());
        // Stores the outcome, true or false, for the gated endpoints to read on later requests.
        authManager.getAuthentication().addAdditionalPeroperties(PASSWORD_CHECK_AUTHENTICATION_PROPERTY_KEY, checkResult);
        return checkResult;
    }

}
