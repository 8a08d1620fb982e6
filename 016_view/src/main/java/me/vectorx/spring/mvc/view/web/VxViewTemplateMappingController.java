package me.vectorx.spring.mvc.view.web;

import javax.servlet.http.HttpServletRequest;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.utils.spring.VxApplicationContextProvider;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.mvc.view.properties.VxMvcViewProperties;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * STATIC_THYEMELEAF: SPA 화면 경로(확장자 없는 경로)를 index 템플릿으로 렌더링합니다.
 *     - 모델은 VxFrontSpaHandlerInterceptor 에서 spaData JSON 으로 바뀝니다.
 *     - 파일 경로(확장자 포함)는 정적 리소스 처리로 넘어가고, API 경로는 404 입니다.
 */
@Controller
public class VxViewTemplateMappingController {
    public static final String INDEX_VIEW_NAME = "index";

    @GetMapping(value = {
        "/",
        "/{p1:[^\\.]*}",
        "/{p1}/{p2:[^\\.]*}",
        "/{p1}/{p2}/{p3:[^\\.]*}",
        "/{p1}/{p2}/{p3}/{p4:[^\\.]*}",
        "/{p1}/{p2}/{p3}/{p4}/{p5:[^\\.]*}"
    }, produces = MediaType.TEXT_HTML_VALUE)
    public ModelAndView index(HttpServletRequest request) {
        VxMvcViewProperties properties = VxApplicationContextProvider.getBeanSafety(VxMvcViewProperties.class);
        if (properties != null && properties.getApiPrefix() != null
            && VxWebUtils.getRequestPath(request).startsWith("/" + properties.getApiPrefix())) {
            throw VxCoreResponseCodes.CANNOT_FOUND_RESOURCE.exception();
        }
        return new ModelAndView(INDEX_VIEW_NAME);
    }
}
