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
 * HTTP version of PartPlatformResponse. If no stream or writer was supplied, start() opens one
 * from the servlet response, choosing by format.
 */
public class HttpPartPlatformResponse extends PartPlatformResponse {
    private Log log;
    private HttpServletResponse httpRes;

    public HttpPartPlatformResponse(HttpServletResponse httpRes) {
        this(httpRes, (String) null);
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes,
                                    String contentType) {
        this(httpRes, contentType, (String) null);
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes,
                                    String contentType, String charset) {
        super(contentType, charset);
        log = LogFactory.getLog(HttpPartPlatformResponse.class);
        this.httpRes = httpRes;
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes,
                                    HttpServletRequest httpReq) {
        this(httpRes);
        setCheckLicense(!isLocalRequest(httpReq));
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes,
                                    PlatformRequest req) {
        super(req);
        log = LogFactory.getLog(HttpPartPlatformResponse.class);
        this.httpRes = httpRes;
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes, Writer out) {
        this(httpRes, out, (String) null);
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes, Writer out,
                                    String contentType) {
        this(httpRes, out, contentType, (String) null);
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes, Writer out,
                                    String contentType, String charset) {
        super(out, contentType, charset);
        log = LogFactory.getLog(HttpPartPlatformResponse.class);
        this.httpRes = httpRes;
    }

    /**
     * Same license rule as the request-only constructor, but with a writer supplied by the caller.
     */
    public HttpPartPlatformResponse(HttpServletResponse httpRes, Writer out,
                                    HttpServletRequest httpReq) {
        this(httpRes, out);
        setCheckLicense(!isLocalRequest(httpReq));
    }

    public HttpPartPlatformResponse(HttpServletResponse httpRes, Writer out,
                                    PlatformRequest req) {
        super(out, req);
        log = LogFactory.getLog(HttpPartPlatformResponse.class);
        this.httpRes = httpRes;
    }

    @Override
    public void start() throws PlatformException {
        // Verbose responses log at info level, others only at debug level.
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
        // Set before getWriter is called, because the container fixes the writer's encoding from
        // this content type.
        httpRes.setContentType(httpContentType);
        // Opens only one of writer or output stream, since a servlet response rejects having both.
        // A stream or writer from the caller is left in place.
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
        // Clears JSP output buffered so far, so the body carries only the part data.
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
        // Runs after the sink is chosen, so the superclass writes to it.
        super.start();
    }

    String getHttpContentType() {
        String contentType = getCurrentContentType();
        String charset = getCurrentCharset();
        return PlatformUtils.getHttpContentType(contentType, charset);
    }

    /**
     * Uses the host name the request was sent to, not the remote address.
     */
    private boolean isLocalRequest(HttpServletRequest httpReq) {
        String serverName = httpReq.getServerName();
        return "localhost".equals(serverName) || "127.0.0.1".equals(serverName);
    }

    /**
     * XML and HTML formats use the writer only when there are no protocol types. Everything else
     * uses the byte stream.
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
