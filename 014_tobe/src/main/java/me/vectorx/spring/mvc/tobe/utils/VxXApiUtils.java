/*
 * Static helpers that decide whether a request comes from a Nexacro or X-API client and that map a
 * string code to the integer error code for such clients. The request check tries the helper, then
 * two headers, then the handler's return type, stopping at the first match. The code mapping tries
 * a configured mapper bean, then integer parsing, then a negated character sum.
 */
package me.vectorx.spring.mvc.tobe.utils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.tobe.spring.core.data.VxXApiResult;
import me.vectorx.spring.mvc.tobe.spring.core.util.VxXApiUtil;
import me.vectorx.spring.mvc.tobe.spring.error.VxXApiResponseCodeMapper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.lang.Nullable;
import org.springframework.web.method.HandlerMethod;

public abstract class VxXApiUtils {

    /**
     * Both header names are also in VxXApiCorsFilter's allowed headers, so cross-origin clients
     * can send them.
     */
    public static final String NEXACRO_REQUEST_HEADER_NAME = "X-Nexacro-Request";
    public static final String XAPI_REQUEST_HEADER_NAME = "X-Api-Request";

    private VxXApiUtils() {
    }

    /**
     * <PRE>
     * Nexacro 요청인지 확인 한다.
     *
     * - 1. VxXApiUtil 의 Nexacro 요청 체크
     * - 2. X-Nexacro-Request, X-Api-Request Request Header 체크
     * - 3. handler 반환 타입이 Nexacro 패키지 또는 VxXApiResult 인지 체크
     * </PRE>
     *
     * @param request
     * @param handler
     * @see HttpServletRequest
     *
     */
    public static boolean isNexacroRequest(HttpServletRequest request, @Nullable Object handler) {
        if (VxXApiUtil.isNexacroRequest(request)) {
            return true;
        }

        // Any non-empty value counts; the header's content is not inspected.
        if (StringUtils.isNotEmpty(request.getHeader(NEXACRO_REQUEST_HEADER_NAME))) {
            return true;
        }
        if (StringUtils.isNotEmpty(request.getHeader(XAPI_REQUEST_HEADER_NAME))) {
            return true;
        }

        // Uses the declared return type of the handler method. Any type whose name starts with
        // "com.nexacro", or any VxXApiResult subtype, qualifies.
        if (handler != null && handler instanceof HandlerMethod) {
            HandlerMethod handlerMethod = (HandlerMethod) handler;
            Class<?> methodReturnType = handlerMethod.getReturnType().getMethod().getReturnType();
            if (methodReturnType.getName().startsWith("com.nexacro") || VxXApiResult.class.isAssignableFrom(methodReturnType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * <PRE>
     * Nexacro ErrorCode로 변환(mapping) 한다.
     * </PRE>
     * @param code
     */
    public static int toNexacroErrorCode(String code) {
        // null and "" both give -1, the same value used for "no code" in VxXApiException.
        if (StringUtils.isEmpty(code)) {
            return -1;
        }

        // A null bean skips the lookup. When present, a mapped code takes priority over the
        // numeric and sum rules.
        VxXApiResponseCodeMapper codeMapper = VxApplicationContextProvider.getBeanSafety(VxXApiResponseCodeMapper.class);
        if (codeMapper != null) {
            Map<String, Integer> codeMap = codeMapper.getMap();
            if (codeMap.containsKey(code)) {
                return codeMap.get(code);
            }
        }

        // isParsable also accepts values like "1.5" or ones beyond int range. parseInt rejects
        // those, so they fall to the sum below, while "12" returns 12.
        if (NumberUtils.isParsable(code)){
            try {
                return Integer.parseInt(code);
            } catch (NumberFormatException e) {
                // 정수로 변환할 수 없으면 아래 방식으로 변환한다.
            }
        }

        // Negated sum of char values keeps unmapped codes negative. E.g. "FX01" gives
        // 70+88+48+49=255, so -255. Anagrams such as "AB" and "BA" give the same result.
        int errorCode = 0;
        for (int i = 0; i < code.length(); ++i) {
            errorCode += code.charAt(i);
        }
        return -errorCode;
    }

}
