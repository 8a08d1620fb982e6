/*
 * After the parent setter fills in the extracted interface info, this subclass sets a missing or
 * empty response code to "0". It skips that default when the current request is present and is not
 * a Nexacro request.
 */
package me.vectorx.spring.mvc.tobe.logging.interfaces;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.logging.interfaces.VxWebInterfaceExtractedInfoSetter;
import me.vectorx.spring.mvc.tobe.utils.VxXApiUtils;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.lang3.StringUtils;

public class VxTobeWebInterfaceExtractedInfoSetter extends VxWebInterfaceExtractedInfoSetter {


    public VxTobeWebInterfaceExtractedInfoSetter(VxDataProperties properties) {
        super(properties);
    }

    @Override
    public void afterSet(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        // The parent runs first, so the empty-code check sees whatever response code it set.
        super.afterSet(interfaceInfo, extractedInfo);
        // 넥사크로 요청이 아니면 응답 코드를 건드리지 않는다
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        // A null current request does not return here, so it still falls through and gets the
        // default code.
        if (request != null && !VxXApiUtils.isNexacroRequest(request, null)) return;
        // 없어서 넣어준다
        if (StringUtils.isEmpty(extractedInfo.getResponseCode())) {
            extractedInfo.setResponseCode("0");
        }
    }
}
