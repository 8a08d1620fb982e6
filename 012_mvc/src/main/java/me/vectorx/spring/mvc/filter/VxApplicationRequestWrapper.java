package me.vectorx.spring.mvc.filter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import me.vectorx.spring.mvc.filter.conditioner.VxApplicationWrapperConditioner;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.util.StreamUtils;

/**
 * Caches the request body so it can be read (and replaced) before and after the handler reads it.
 * Form and multipart requests, and requests a conditioner rejects, are passed through untouched,
 * so the container can still parse their parameters and parts.
 */
public class VxApplicationRequestWrapper extends HttpServletRequestWrapper {

    private final boolean supported;

    /**
     * Read lazily on first access.
     */
    private byte[] bodyData;

    public VxApplicationRequestWrapper(HttpServletRequest request,
        List<VxApplicationWrapperConditioner> applicationWrapperConditioners) {
        super(request);
        this.supported = isSupport(request, applicationWrapperConditioners);
    }

    protected boolean isSupport(HttpServletRequest request, List<VxApplicationWrapperConditioner> conditioners) {
        String contentType = request.getContentType();
        if (StringUtils.startsWithIgnoreCase(contentType, MediaType.APPLICATION_FORM_URLENCODED_VALUE)
            || StringUtils.startsWithIgnoreCase(contentType, "multipart/")) {
            return false;
        }
        if (conditioners != null) {
            for (VxApplicationWrapperConditioner conditioner : conditioners) {
                if (!conditioner.supportsRequest(request)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The cached body; empty for requests that are not cached.
     */
    public byte[] getBodyData() {
        if (!supported) {
            return new byte[0];
        }
        if (bodyData == null) {
            try {
                bodyData = StreamUtils.copyToByteArray(super.getInputStream());
            } catch (IOException e) {
                throw new UncheckedIOException("Failed to read request body", e);
            }
        }
        return bodyData;
    }

    /**
     * Replaces the body the handler will read.
     */
    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }

    /**
     * The body as text, or null when the body is not cached.
     */
    public String getRequestContent() {
        if (!supported) {
            return null;
        }
        return new String(getBodyData(), getCharset());
    }

    @Override
    public ServletInputStream getInputStream() throws IOException {
        if (!supported) {
            return super.getInputStream();
        }
        return new CachedServletInputStream(getBodyData());
    }

    @Override
    public BufferedReader getReader() throws IOException {
        if (!supported) {
            return super.getReader();
        }
        return new BufferedReader(new InputStreamReader(getInputStream(), getCharset()));
    }

    @Override
    public int getContentLength() {
        return supported && bodyData != null ? bodyData.length : super.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return supported && bodyData != null ? bodyData.length : super.getContentLengthLong();
    }

    private Charset getCharset() {
        String encoding = getCharacterEncoding();
        try {
            return StringUtils.isNotEmpty(encoding) ? Charset.forName(encoding) : StandardCharsets.UTF_8;
        } catch (Exception e) {
            return StandardCharsets.UTF_8;
        }
    }

    private static class CachedServletInputStream extends ServletInputStream {
        private final ByteArrayInputStream input;

        CachedServletInputStream(byte[] data) {
            this.input = new ByteArrayInputStream(data);
        }

        @Override
        public boolean isFinished() {
            return input.available() == 0;
        }

        @Override
        public boolean isReady() {
            return true;
        }

        @Override
        public void setReadListener(ReadListener listener) {
        }

        @Override
        public int read() {
            return input.read();
        }

        @Override
        public int read(byte[] b, int off, int len) {
            return input.read(b, off, len);
        }
    }
}
