/*
 * Manages file-group definitions under the prefix plus "/filegrp", one VxFileGroupService call per
 * handler. Add and edit bind the group from the "fileGrp" dataset, while detail and remove use
 * only the ID variable. Only add, edit and remove carry @VxPermission. Every result is sent back
 * as a dataset.
 */
package me.vectorx.spring.mvc.tobe.nexacro.management.bo;

import me.vectorx.spring.management.models.VxFileGroupEntity;
import me.vectorx.spring.management.services.VxFileGroupService;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamDataSet;
import me.vectorx.spring.mvc.tobe.spring.core.annotation.ParamVariable;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.utils.VxXApiResultBuilder;
import me.vectorx.spring.security.authority.permission.VxPermission;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("${vx.management.core.system-api-url-prefix}/filegrp")
public class VxNexacroFileGroupController {

    @Autowired
    private VxFileGroupService fileGroupService;

    @RequestMapping("/group")
    public VxXApiResult getFileGroups() {
        // Takes no input and returns every group the service yields, as "fileGroups".
        return VxXApiResultBuilder.get()
                .dataSet("fileGroups", fileGroupService.getFileGroups())
                .build();
    }

    @RequestMapping("/detail")
    public VxXApiResult getFileGroup(@ParamVariable(name = "fileGrpId") String fileGrpId) {
        return VxXApiResultBuilder.get()
                .dataSet("fileGroup", fileGroupService.getFileGroup(fileGrpId))
                .build();
    }

    @VxPermission
    @RequestMapping("/add")
    public VxXApiResult addFileGroup(@ParamDataSet(name = "fileGrp") VxFileGroupEntity fileGrp) {
        // The group arrives as a dataset through @ParamDataSet, and whatever addFileGroup returns
        // is echoed as "fileGroup".
        return VxXApiResultBuilder.get()
                .dataSet("fileGroup", fileGroupService.addFileGroup(fileGrp))
                .build();
    }

    @VxPermission
    @RequestMapping("/edit")
    public VxXApiResult modFileGroup(@ParamDataSet(name = "fileGrp") VxFileGroupEntity fileGrp) {
        // Edit binds the group the same way as add and echoes the updated group under the same
        // key.
        return VxXApiResultBuilder.get()
                .dataSet("fileGroup", fileGroupService.updateFileGroup(fileGrp))
                .build();
    }

    @VxPermission
    @RequestMapping("/remove")
    public VxXApiResult delFileGroup(@ParamVariable(name = "fileGrpId") String fileGrpId) {
        // Removal needs only the group ID, and the service's return is still reported as
        // "fileGroup".
        return VxXApiResultBuilder.get()
                .dataSet("fileGroup", fileGroupService.removeFileGroup(fileGrpId))
                .build();
    }

}
