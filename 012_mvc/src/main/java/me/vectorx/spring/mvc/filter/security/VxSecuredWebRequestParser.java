package me.vectorx.spring.mvc.filter.security;

import javax.servlet.http.HttpServletRequest;

public interface VxSecuredWebRequestParser {
    /**
     * 해당 요청을 이 파서가 처리할 수 있는지 여부.
     */
    boolean support(HttpServletRequest request);

    /**
     * Expected to be called only for a request this parser's support method accepted.
     */
    VxParsedSecuredRequestParameter parse(HttpServletRequest request);
}
