/*
 * Sends and receives PlatformData over one HTTP connection to the URL given as spec. sendData
 * lazily opens a POST connection through init and open, writes the data through a
 * PlatformResponse, and closes only the output stream. receiveData then reuses that same
 * connection if it is still set, or opens a GET one, reads through a PlatformRequest, and closes
 * the connection when it finishes, on an I/O failure or on a PlatformException. Content type,
 * charset and protocol types are resolved the same way for both directions, falling back to
 * PlatformType defaults. Request headers are applied only when a connection is opened, and
 * response headers are copied in when it is closed.
 */
package me.vectorx.spring.mvc.tobe.xapi.tx;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.vectorx.spring.mvc.tobe.xapi.data.PlatformData;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformHttpClient {

    private Log log = LogFactory.getLog(PlatformHttpClient.class);

    // Constants.
    private static final String STREAM_LOG_PREFIX = "xapi_http";
    private static final String STREAM_LOG_SUFFIX = "req";

    // Variables.
    private String spec;
    /**
     * Parsed from spec on the first init and kept for later connections; spec itself is set only
     * by the constructor.
     */
    private URL url;
    /**
     * Set by init and cleared by close; while it is set, init reuses it instead of opening a new
     * one, which is how receiveData reads the response to the request that sendData wrote.
     */
    private URLConnection connection;

    /**
     * Null or empty content type or charset means the PlatformType default is used; see
     * getCurrentContentType and getCurrentCharset.
     */
    private String contentType;
    private String charset;
    /**
     * Ordered, duplicate-free list created on the first add; the same order is passed to
     * PlatformResponse and PlatformRequest.
     */
    private List<String> protocolTypes;

    private boolean verbose;
    /**
     * Created only by the stream log setters; while it is null, the getters report logging
     * disabled, no directory and size 0.
     */
    private StreamLog streamLog;

    // Request.
    private List<String> requestHeaderKeyList;
    /**
     * The list keeps keys in insertion order while the map holds their values; a key added twice
     * appears twice in the list but maps to the last value, so open sets it twice with that value.
     */
    private Map requestHeaderMap;

    // Response.
    private List<String> responseHeaderKeyList;
    /**
     * Filled from the server's headers in close(URLConnection) and never cleared, so a client used
     * for several exchanges accumulates keys from each of them.
     */
    private Map responseHeaderMap;

    public PlatformHttpClient(String spec) {
        this(spec, null);
    }

    public PlatformHttpClient(String spec, String contentType) {
        this(spec, contentType, null);
    }

    /**
     * Nothing is opened here; the URL is parsed lazily, so an invalid spec fails only at the first
     * sendData or receiveData, as a PlatformException wrapping the MalformedURLException.
     */
    public PlatformHttpClient(String spec, String contentType, String charset) {
        this.spec = spec;
        this.contentType = contentType;
        this.charset = charset;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Returns null for any index before the first add; once the list exists, a bad index throws
     * IndexOutOfBoundsException.
     */
    public String getProtocolType(int index) {
        return protocolTypes == null ? null : protocolTypes.get(index);
    }

    public void addProtocolType(String protocolType) {
        if (protocolTypes == null) {
            protocolTypes = new ArrayList<String>();
        }
        // Keeps each protocol type listed only once, in the order it was first added.
        if (protocolTypes.contains(protocolType)) {
            throw new IllegalArgumentException("Duplicate protocol type: " + protocolType);
        }
        protocolTypes.add(protocolType);
    }

    /**
     * Does nothing before the first add; afterwards an out-of-range index throws.
     */
    public void removeProtocolType(int index) {
        if (protocolTypes != null) {
            protocolTypes.remove(index);
        }
    }

    public void removeProtocolType(String protocolType) {
        if (protocolTypes != null) {
            protocolTypes.remove(protocolType);
        }
    }

    public boolean containsProtocolType(String protocolType) {
        return protocolTypes == null ? false : protocolTypes.contains(protocolType);
    }

    public void clearProtocolTypes() {
        if (getProtocolTypeCount() > 0) {
            protocolTypes.clear();
        }
    }

    public int getProtocolTypeCount() {
        return protocolTypes == null ? 0 : protocolTypes.size();
    }

    /**
     * Must be called before the connection is opened, because open copies the headers only once;
     * later additions take effect only on the next connection.
     */
    public void addRequestHeader(String key, String value) {
        checkRequestHeader(key, value);
        // Both collections are created together, so they are either both null or both set.
        if (requestHeaderKeyList == null || requestHeaderMap == null) {
            requestHeaderKeyList = new ArrayList<String>();
            requestHeaderMap = new HashMap();
        }
        requestHeaderKeyList.add(key);
        requestHeaderMap.put(key, value);
    }

    String getRequestHeaderKey(int index) {
        return requestHeaderKeyList == null ? null : requestHeaderKeyList.get(index);
    }

    String getRequestHeaderValue(String key) {
        return requestHeaderMap == null ? null : (String) requestHeaderMap.get(key);
    }

    int getRequestHeaderCount() {
        return requestHeaderKeyList == null ? 0 : requestHeaderKeyList.size();
    }

    void addResponseHeader(String key, String value) {
        // HttpURLConnection reports the status line under a null key, which is not a header and is
        // dropped here.
        if (key == null) // Status line.
        {
            return;
        }
        if (responseHeaderKeyList == null || responseHeaderMap == null) {
            responseHeaderKeyList = new ArrayList<String>();
            responseHeaderMap = new HashMap();
        }
        responseHeaderKeyList.add(key);
        responseHeaderMap.put(key, value);
    }

    String getResponseHeaderKey(int index) {
        return responseHeaderKeyList == null ? null : responseHeaderKeyList.get(index);
    }

    String getResponseHeaderValue(String key) {
        return responseHeaderMap == null ? null : (String) responseHeaderMap.get(key);
    }

    int getResponseHeaderCount() {
        return responseHeaderKeyList == null ? 0 : responseHeaderKeyList.size();
    }

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public boolean isStreamLogEnabled() {
        return streamLog == null ? false : streamLog.isLogEnabled();
    }

    /**
     * Each stream log setter creates the StreamLog on first use, so setting only the directory or
     * size creates it without touching its enabled flag.
     */
    public void setStreamLogEnabled(boolean isStreamLogEnabled) {
        checkStreamLog();
        streamLog.setLogEnabled(isStreamLogEnabled);
    }

    public String getStreamLogDir() {
        return streamLog == null ? null : streamLog.getLogDir();
    }

    public void setStreamLogDir(String streamLogDir) {
        checkStreamLog();
        streamLog.setLogDir(streamLogDir);
    }

    public int getStreamLogMaxSize() {
        return streamLog == null ? 0 : streamLog.getLogMaxSize();
    }

    public void setStreamLogMaxSize(int streamLogMaxSize) {
        checkStreamLog();
        streamLog.setLogMaxSize(streamLogMaxSize);
    }

    public void sendData(PlatformData data) throws PlatformException {
        // Verbose switches the start and end messages from debug to info level; startTime and
        // endTime are logged only at debug level.
        boolean isVerbose = isVerbose();
        long startTime = System.currentTimeMillis();
        if (isVerbose) {
            if (log.isInfoEnabled()) {
                log.info("Sending data: " + toSimpleString()
                        + ", spec=" + spec
                        + ", contentType=" + contentType
                        + ", charset=" + charset);
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Sending data: " + toSimpleString()
                        + ", spec=" + spec
                        + ", contentType=" + contentType
                        + ", charset=" + charset
                        + ", startTime=" + startTime);
            }
        }
        // Create OutputStream.
        OutputStream out = null;
        try {
            // true opens a POST connection with output enabled, unless a connection is still set
            // from an earlier call, in which case it is reused as is.
            init(true);
            out = connection.getOutputStream();
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not create OutputStream: connection=" + connection, ex);
            }
            throw new PlatformException("Could not create OutputStream: connection=" + connection, ex);
        }
        // Send data.
        try {
            // Create PlatformResponse.
            PlatformResponse res = new PlatformResponse(out);
            // Empty settings resolve to PlatformXml and UTF-8 here, matching the Content-Type
            // header that open already sent.
            res.setContentType(getCurrentContentType());
            res.setCharset(getCurrentCharset());
            int protocolTypeCount = getProtocolTypeCount();
            // Protocol types are passed in insertion order.
            for (int i = 0; i < protocolTypeCount; i++) {
                res.addProtocolType(getProtocolType(i));
            }

            // Send data.
            res.setData(data);
            res.sendData();
        } catch (PlatformException ex) {
            throw new PlatformException("Sending data failed: connection=" + connection, ex);
        } finally {
            // Close OutputStream.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                if (log.isWarnEnabled()) {
                    log.warn("Closing OutputStream failed: connection=" + connection, ex);
                }
            }
        }
        // Reached only when sending succeeded, so a failed send logs no elapsed time.
        long endTime = System.currentTimeMillis();
        long elapsedTime = endTime - startTime;
        if (isVerbose) {
            if (log.isInfoEnabled()) {
                log.info("Sent data: " + toSimpleString()
                        + ", elapsedTime=" + elapsedTime);
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Sent data: " + toSimpleString()
                        + ", elapsedTime=" + elapsedTime
                        + ", endTime=" + endTime);
            }
        }
    }

    public PlatformData receiveData() throws PlatformException {
        boolean isVerbose = isVerbose();
        long startTime = System.currentTimeMillis();
        if (isVerbose) {
            if (log.isInfoEnabled()) {
                log.info("Receiving data: " + toSimpleString()
                        + ", spec=" + spec
                        + ", contentType=" + contentType
                        + ", charset=" + charset);
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug("Receiving data: " + toSimpleString()
                        + ", spec=" + spec
                        + ", contentType=" + contentType
                        + ", charset=" + charset
                        + ", startTime=" + startTime);
            }
        }
        // Create InputStream.
        InputStream in = null;
        try {
            // false opens a GET connection only when none is left from sendData; after sendData,
            // the existing POST connection is reused to read its response.
            init(false);
            in = connection.getInputStream();
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not create InputStream: connection=" + connection, ex);
            }
            PlatformException pex = new PlatformException("Could not create InputStream: connection=" + connection, ex);
            // The connection is closed before rethrowing, so the next call starts on a new one;
            // close also records whatever response headers are available.
            close();
            throw pex;
        }
        // Receive data.
        try {
            // Create PlatformRequest.
            PlatformRequest req = new PlatformRequest(in);
            req.setContentType(getCurrentContentType());
            req.setCharset(getCurrentCharset());
            int protocolTypeCount = getProtocolTypeCount();
            for (int i = 0; i < protocolTypeCount; i++) {
                req.addProtocolType(getProtocolType(i));
            }
            // Set streamLog.
            if (streamLog != null && streamLog.isLogEnabled()) {
                req.setStreamLogEnabled(true);
                req.setStreamLogDir(streamLog.getLogDir());
                req.setStreamLogMaxSize(streamLog.getLogMaxSize());
                req.setStreamLogPrefix(STREAM_LOG_PREFIX);
                req.setStreamLogSuffix(STREAM_LOG_SUFFIX);
            }
            // Receive data.
            req.receiveData();

            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            if (isVerbose) {
                if (log.isInfoEnabled()) {
                    log.info("Received data: " + toSimpleString()
                            + ", elapsedTime=" + elapsedTime);
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug("Received data: " + toSimpleString()
                            + ", elapsedTime=" + elapsedTime
                            + ", endTime=" + endTime);
                }
            }
            // The finally block below still runs after this return, closing the stream and then
            // the connection.
            return req.getData();
        } catch (PlatformException ex) {
            throw new PlatformException("Receiving data failed: connection=" + connection, ex);
        } finally {
            // Close InputStream.
            try {
                // The input stream is closed first, then the connection, whose close reads the
                // response headers before disconnecting.
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                if (log.isWarnEnabled()) {
                    log.warn("Closing InputStream failed: connection=" + connection, ex);
                }
            }
            // Close Connection.
            close();
        }
    }

    /**
     * Does nothing when no connection is set; clearing the field makes the next init open a fresh
     * connection while keeping the parsed URL.
     */
    public void close() {
        close(connection);
        connection = null;
    }

    /**
     * Only the first call parses spec, and a connection is opened only when none is set, so isPost
     * is ignored while an earlier connection is still assigned.
     */
    void init(boolean isPost) throws IOException {
        if (url == null) {
            url = new URL(spec);
        }
        if (connection == null) {
            connection = open(url, isPost);
        }
    }

    /**
     * The cast needs an http or https spec; other schemes give a ClassCastException, which the
     * callers do not catch as an IOException.
     */
    URLConnection open(URL url, boolean isPost) throws IOException {
        // Open Connection.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Set HTTP headers.
        String httpContentType = getHttpContentType();
        // Content-Type is set first, and custom headers cannot replace it because
        // checkRequestHeader rejects that key.
        conn.setRequestProperty("Content-Type", httpContentType);
        // Set HTTP headers.
        int headerCount = getRequestHeaderCount();
        for (int i = 0; i < headerCount; i++) {
            String key = getRequestHeaderKey(i);
            String value = getRequestHeaderValue(key);
            conn.setRequestProperty(key, value);
        }
        // Set methods.
        if (isPost) {
            conn.setRequestMethod("POST");
            // Output must be enabled before sendData calls getOutputStream; GET connections leave
            // it off and are only read from.
            conn.setDoOutput(true);
            conn.setDoInput(true);
        } else {
            conn.setRequestMethod("GET");
        }

        return conn;
    }

    void close(URLConnection conn) {
        if (conn == null) {
            return;
        }
        // Read all headers.
        Map headerMap = conn.getHeaderFields();
        int headerCount = (headerMap == null) ? 0 : headerMap.size();
        if (headerCount > 0) {
            Iterator iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                if (key == null) {
                    continue;
                }
                String value = conn.getHeaderField(key);
                addResponseHeader(key, value);
            }
        }
        // Disconnect.
        if (conn instanceof HttpURLConnection) {
            ((HttpURLConnection) conn).disconnect();
        }
    }

    /**
     * Example: for a class named a.b.PlatformHttpClient, lastIndexOf finds 3 and the result is
     * PlatformHttpClient@ followed by the hex hash code.
     */
    String toSimpleString() {
        // Returns "PlatformHttpClient@9ea762d4".
        String name = getClass().getName();
        int index = name.lastIndexOf('.');
        if (index == -1) {
            return name + "@" + Integer.toHexString(hashCode());
        } else {
            return name.substring(index + 1) + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * Example: an unset content type and charset give PlatformXml and UTF-8, which PlatformUtils
     * maps to text/xml; charset=UTF-8.
     */
    private String getHttpContentType() {
        String contentType = getCurrentContentType();
        String charset = getCurrentCharset();
        return PlatformUtils.getHttpContentType(contentType, charset);
    }

    /**
     * StringUtils.isEmpty treats null and the empty string alike, so both fall back to the
     * default.
     */
    private String getCurrentContentType() {
        String contentType = getContentType();
        return StringUtils.isEmpty(contentType) ? getDefaultContentType() : contentType;
    }

    private String getCurrentCharset() {
        String charset = getCharset();
        return StringUtils.isEmpty(charset) ? getDefaultCharset() : charset;
    }

    private String getDefaultContentType() {
        return PlatformType.DEFAULT_CONTENT_TYPE;
    }

    // If the charset is empty, it is set to the default value.
    private String getDefaultCharset() {
        return PlatformType.DEFAULT_CHAR_SET;
    }

    private void checkStreamLog() {
        if (streamLog == null) {
            streamLog = new StreamLog();
        }
    }

    /**
     * A key of only spaces, such as two spaces, is rejected, while one such as " X" with text
     * after a leading space passes. Content-Type is refused in any letter case because open sets
     * it from the content type and charset.
     */
    private void checkRequestHeader(String key, String value) {
        if (key == null) {
            throw new IllegalArgumentException("No header key specified");
        }
        if ("".equals(key)) {
            throw new IllegalArgumentException("No header key specified");
        }
        if ((key.charAt(0) == ' ') && "".equals(key.trim())) {
            throw new IllegalArgumentException("Invalid header key: \"" + key + "\"");
        }
        if ("content-type".equals(key.toLowerCase())) {
            throw new IllegalArgumentException("Invalid header key: \"" + key + "\"");
        }
    }
}
