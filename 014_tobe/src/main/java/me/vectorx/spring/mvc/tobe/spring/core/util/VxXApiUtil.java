package me.vectorx.spring.mvc.tobe.spring.core.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformException;
import me.vectorx.spring.mvc.tobe.xapi.tx.PlatformRequest;

public abstract class VxXApiUtil {

    /**
     * VxXApiInterceptor 가 X-API 핸들러로 가는 요청에 표시한다.
     */
    public static final String XAPI_REQUEST_ATTRIBUTE = VxXApiUtil.class.getName() + ".XAPI_REQUEST";

    /**
     * 요청 본문을 읽은 PlatformRequest.
     */
    public static final String PLATFORM_REQUEST_ATTRIBUTE = VxXApiUtil.class.getName() + ".PLATFORM_REQUEST";

    private VxXApiUtil() {
    }

    /**
     * X-API 로 표시되었거나 본문을 PlatformData 로 읽은 요청인지 확인한다.
     */
    public static boolean isNexacroRequest(HttpServletRequest request) {
        return request.getAttribute(XAPI_REQUEST_ATTRIBUTE) != null || request.getAttribute(PLATFORM_REQUEST_ATTRIBUTE) != null;
    }

    /**
     * 요청 본문을 PlatformData 로 읽는다. 한 요청에 한 번만 읽고 요청 속성에 둔다.
     * localhost, 127.0.0.1 로 온 요청이 아니면 응답(HttpJavaTypePlatformResponse)처럼 라이선스 체크를 한다.
     */
    public static PlatformRequest getPlatformRequest(HttpServletRequest request) throws IOException, PlatformException {
        PlatformRequest platformRequest = (PlatformRequest) request.getAttribute(PLATFORM_REQUEST_ATTRIBUTE);
        if (platformRequest == null) {
            platformRequest = new PlatformRequest(request.getInputStream());
            platformRequest.setCheckLicense(!"localhost".equals(request.getServerName()) && !"127.0.0.1".equals(request.getServerName()));
            platformRequest.receiveData();
            request.setAttribute(PLATFORM_REQUEST_ATTRIBUTE, platformRequest);
        }
        return platformRequest;
    }
}
