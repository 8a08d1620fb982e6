/*
 * Extends the default extracted-info setter with HTTP details from the current request and
 * response. set runs before the handler and adds the request URI and HTTP method. afterSet runs
 * after the chain and records the status code, the response code from VxRestResCodeStore when that
 * bean exists, and the success flag. Success is judged by the configured success codes when a
 * response code is present, and otherwise by a 2xx status.
 */
package me.vectorx.spring.mvc.logging.interfaces;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.setter.VxDefaultInterfaceExtractedInfoSetter;
import me.vectorx.spring.data.properties.VxDataProperties;
import me.vectorx.spring.mvc.rest.VxRestResCodeStore;
import me.vectorx.spring.mvc.utils.VxWebUtils;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class VxWebInterfaceExtractedInfoSetter extends VxDefaultInterfaceExtractedInfoSetter {
    private VxDataProperties properties;

    public VxWebInterfaceExtractedInfoSetter(VxDataProperties properties) {
        this.properties = properties;
    }

    @Override
    public VxInterfaceHolderInfo.VxInterfaceExtractedInfo set(VxInterfaceInfo interfaceInfo) {
        VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo = super.set(interfaceInfo);

        // 웹에서는 Request Url, Http Method Setting
        HttpServletRequest request = VxWebUtils.getCurrentRequest();
        // With no current request, the URL and method stay as the parent set them.
        if(request != null) {
            extractedInfo.setRequestUrl(request.getRequestURI());
            extractedInfo.setHttpMethod(VxInterfaceHttpMethod.from(request.getMethod()));
        }

        return extractedInfo;
    }

    @Override
    public void afterSet(VxInterfaceInfo interfaceInfo, VxInterfaceHolderInfo.VxInterfaceExtractedInfo extractedInfo) {
        super.afterSet(interfaceInfo, extractedInfo);

        // Http Status Code Setting
        HttpServletResponse response = VxWebUtils.getCurrentResponse();
        // statusCode stays 0 without a response, but the 2xx fallback below is also guarded by
        // response != null, so 0 is never judged.
        int statusCode = 0;
        if(response != null) {
            statusCode = response.getStatus();
            extractedInfo.setHttpStatusCode(statusCode);
        }

        // Response Code Setting
        VxRestResCodeStore codeStore = VxApplicationContextProvider.getBeanSafety(VxRestResCodeStore.class);
        if(codeStore != null) {
            // This success value comes from the response code alone and is replaced below only
            // when that code is empty.
            extractedInfo.setResponseCode(codeStore.get());
            extractedInfo.setSuccess(isSuccessInterface(extractedInfo.getResponseCode()));
        }

        // Response Code가 없으면 Http Status Code가 2xx 계열일 경우 정상처리된 메시지인 것으로 간주
        if(response != null && StringUtils.isEmpty(extractedInfo.getResponseCode())) {
            extractedInfo.setSuccess(statusCode >= 200
                                        && statusCode < 300);
        }
    }

    /**
     * 성공으로 간주되는 Response Code인지 여부 판단
     * @param resCode 응답 코드
     * @return 성공으로 판단됬을때 결과. boolean.
     */
    private boolean isSuccessInterface(String resCode) {
        List<String> successCodes = properties
                .getLogging()
                .getInterfaces()
                .getSuccessCodes();

        // Without configured success codes, only the core SUCCESS code counts. Otherwise the code
        // must equal a listed code exactly, so a null resCode never matches.
        if(CollectionUtils.isEmpty(successCodes)) {
            return VxCoreResponseCodes.SUCCESS.getCode().equals(resCode);
        }

        return successCodes.stream()
                .anyMatch(code -> code.equals(resCode));
    }

}
