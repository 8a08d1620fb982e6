package me.vectorx.spring.security.filter;

import javax.servlet.http.HttpServletRequest;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.mvc.filter.VxApplicationRequestWrapper;
import me.vectorx.spring.mvc.filter.VxApplicationWrapperAware;
import me.vectorx.spring.mvc.utils.VxWebUtils;
import me.vectorx.spring.security.filter.xss.VxXssTextEscaper;
import me.vectorx.spring.security.properties.VxSecurityProperties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Request Body의 Text에 대해 XSS처리
 */
@Slf4j
public class VxXssApplicationWrapperAware implements VxApplicationWrapperAware {

    private VxSecurityProperties properties;

    private VxXssTextEscaper escaper;

    public VxXssApplicationWrapperAware(VxSecurityProperties properties, VxXssTextEscaper escaper) {
        this.properties = properties;
        this.escaper = escaper;
    }

    /**
     * VxApplicationWrapperAware Implemented
     */
    @Override
    public void getRequestWrapper(VxApplicationRequestWrapper applicaitonRequestWapper) {
        // Any failure is only logged, and the request keeps its body as it was.
        try {
            if (properties.getXss().isEnabled()) {

                // A null pattern list means no exclusions. A matching path skips escaping
                // entirely.
                if(properties.getXss().getExcludeRequestUrlPatterns() != null) {
                    String path = VxWebUtils.getRequestPath((HttpServletRequest) applicaitonRequestWapper.getRequest());
                    if(VxWebUtils.matchUrlAntPattern(path
                            , properties.getXss().getExcludeRequestUrlPatterns().toArray(new String[0])
                    )) {
                        return;
                    }
                }

                // This decoding and getBytes below both use the platform default charset.
                String body = IOUtils.toString(applicaitonRequestWapper.getBodyData());

                // Empty or whitespace-only bodies are left untouched.
                if(!StringUtils.isBlank(body)) {
                    body = escaper.escapeXssText(body);
                    applicaitonRequestWapper.setBodyData(body.getBytes());
                }

            }
        }
        catch (Exception e) {
            log.warn(e.getMessage(), e);
        }
    }
}
