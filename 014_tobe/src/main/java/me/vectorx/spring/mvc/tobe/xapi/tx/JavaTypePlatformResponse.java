package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.Writer;

/**
 * A response built from a request takes the request's format, charset and licence flag, so the
 * answer goes back in the format the client sent.
 */
public class JavaTypePlatformResponse extends PlatformResponse {

    public JavaTypePlatformResponse(String contentType, String charset) {
        super(contentType, charset);
    }

    public JavaTypePlatformResponse(PlatformRequest req) {
        this(req.getContentType(), req.getCharset());
        setCheckLicense(req.isCheckLicense());
    }

    public JavaTypePlatformResponse(Writer out, String contentType, String charset) {
        super(out, contentType, charset);
    }

    public JavaTypePlatformResponse(Writer out, PlatformRequest req) {
        this(out, req.getContentType(), req.getCharset());
        setCheckLicense(req.isCheckLicense());
    }
}
