/*
 * Exposes list, detail, add, edit and remove operations on VxAppSttEntity records under the
 * configured system API prefix plus "/appstt". Each handler reads its named input through
 * @ParamVariable, makes one VxAppSttService call and wraps the result. The class-level
 * @VxPermission marker covers every handler.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxAppSttEntity;
import me.vectorx.spring.management.services.VxAppSttService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@VxPermission
@Controller
@RequestMapping( "${vx.management.core.system-api-url-prefix}/appstt")
public class VxNexacroAppSttController {

    @Autowired
    private VxAppSttService appSttService;

    @RequestMapping("/list")
    public VxXApiResult getAppSttList(@ParamVariable(name = "criteria") VxAppSttEntity.Criteria criteria) {
        // The criteria object goes straight to the service, and the returned collection is exposed
        // as the dataset "list".
        return VxXApiResultBuilder.get()
                .dataSet("list", appSttService.getAppStts(criteria))
                .build();
    }

    @RequestMapping("/detail")
    public VxXApiResult getAppStt(@ParamVariable(name = "appSttId") Integer appSttId) {
        return VxXApiResultBuilder.get()
                                    .dataSet("detail", appSttService.getAppStt(appSttId))
                                    .build();
    }

    @RequestMapping("/add")
    public VxXApiResult addAppStt(@ParamVariable(name = "appStt") VxAppSttEntity appStt) {
        // Add, edit and remove all return the service result as a variable named "appStt" rather
        // than as a dataset, so clients read the same key for all three.
        return VxXApiResult.fromVariable("appStt", appSttService.addAppStt(appStt));
    }

    @RequestMapping("/edit")
    public VxXApiResult editAppStt(@ParamVariable(name = "appStt") VxAppSttEntity appStt) {
        return VxXApiResult.fromVariable("appStt", appSttService.updateAppStt(appStt));
    }

    @RequestMapping("/remove")
    public VxXApiResult delAppStt(@ParamVariable(name = "appSttId") Integer appSttId) {
        // Takes only the integer ID, not a whole entity, and still reports the service's return
        // under "appStt".
        return VxXApiResult.fromVariable("appStt", this.appSttService.removeAppStt(appSttId));
    }

}
