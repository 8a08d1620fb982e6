package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends platform data over HTTP. If the caller supplied no stream or writer, start() opens one
 * from the servlet response and picks a writer or a byte stream according to the format.
 */
public class HttpJavaTypePlatformResponse extends JavaTypePlatformResponse {
    private Log log;
    private HttpServletResponse httpRes;

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes) {
        this(httpRes, (String) null);
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        String contentType) {
        this(httpRes, contentType, (String) null);
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        String contentType, String charset) {
        super(contentType, charset);
        log = LogFactory.getLog(HttpJavaTypePlatformResponse.class);
        this.httpRes = httpRes;
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        HttpServletRequest httpReq) {
        this(httpRes);
        setCheckLicense(!isLocalRequest(httpReq));
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        PlatformRequest req) {
        super(req);
        log = LogFactory.getLog(HttpJavaTypePlatformResponse.class);
        this.httpRes = httpRes;
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes, Writer out) {
        this(httpRes, out, (String) null);
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        Writer out, String contentType) {
        this(httpRes, out, contentType, (String) null);
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        Writer out, String contentType, String charset) {
        super(out, contentType, charset);
        log = LogFactory.getLog(HttpJavaTypePlatformResponse.class);
        this.httpRes = httpRes;
    }

    /**
     * Same license rule as the request-only constructor, but with a writer supplied by the caller.
     */
    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        Writer out, HttpServletRequest httpReq) {
        this(httpRes, out);
        setCheckLicense(!isLocalRequest(httpReq));
    }

    public HttpJavaTypePlatformResponse(HttpServletResponse httpRes,
                                        Writer out, PlatformRequest req) {
        super(out, req);
        log = LogFactory.getLog(HttpJavaTypePlatformResponse.class);
        this.httpRes = httpRes;
    }

    @Override
    public void start() throws PlatformException {
        // Verbose responses log at info level. All others log only at debug level.
        if (isCurrentVerbose()) {
            if (log.isInfoEnabled()) {
                log.info("Sending data to HTTP: " + toSimpleString());
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Sending data to HTTP: " + toSimpleString());
            }
        }
        String httpContentType = getHttpContentType();
        String charset = getCurrentCharset();
        if (log.isDebugEnabled()) {
            log.debug("Sending data: httpContentType=" + httpContentType
                    + ", charset=" + charset);
        }
        // This must come before getWriter, because the servlet container takes the writer's
        // encoding from the content type set before the writer is obtained.
        httpRes.setContentType(httpContentType);
        // A stream or writer supplied by the caller is kept. A servlet response allows only one of
        // getWriter or getOutputStream, so exactly one of them is opened here.
        if (getOutputStream() == null && getWriter() == null) {
            if (isCharStream()) {
                try {
                    Writer writer = httpRes.getWriter();
                    setWriter(writer);
                } catch (IOException ex) {
                    if (log.isErrorEnabled()) {
                        log.error("Could not get HTTP Writer", ex);
                    }
                    throw new PlatformException(
                            "Could not get HTTP Writer", ex);
                }
            } else {
                try {
                    ServletOutputStream servletOutputStream = httpRes.getOutputStream();
                    setOutputStream(servletOutputStream);
                } catch (IOException ex) {
                    if (log.isErrorEnabled()) {
                        log.error("Could not get HTTP OutputStream", ex);
                    }
                    throw new PlatformException(
                            "Could not get HTTP OutputStream", ex);
                }
            }
        }
        // Discards JSP template text already in the buffer, so the body contains only the
        // serialized data.
        if (!useOutputStream()) {
            if (getWriter() instanceof JspWriter) {
                try {
                    ((JspWriter) getWriter()).clearBuffer();
                } catch (IOException ex) {
                    if (log.isErrorEnabled()) {
                        log.error("Could not clear JSP Buffer", ex);
                    }
                    throw new PlatformException(
                            "Could not clear JSP Buffer", ex);
                }
            }
        }
        // Called last, so the superclass sees the stream or writer set up above.
        super.start();
    }

    String getHttpContentType() {
        String contentType = getCurrentContentType();
        String charset = getCurrentCharset();
        return PlatformUtils.getHttpContentType(contentType, charset);
    }

    /**
     * getServerName is the host the client addressed, not the client's own address.
     */
    private boolean isLocalRequest(HttpServletRequest httpReq) {
        String serverName = httpReq.getServerName();
        return "localhost".equals(serverName) || "127.0.0.1".equals(serverName);
    }

    /**
     * True only for the XML and HTML formats when there are no protocol types. Any protocol type,
     * or any other format, goes to the byte stream.
     */
    private boolean isCharStream() {
        if (getProtocolTypeCount() == 0) {
            String contentType = getCurrentContentType();
            return "PlatformXml".equals(contentType)
                    || "MiXml".equals(contentType)
                    || "PlatformHtml".equals(contentType);
        }
        return false;
    }
}
