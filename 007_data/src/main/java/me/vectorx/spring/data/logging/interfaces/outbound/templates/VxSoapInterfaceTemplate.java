/*
 * Sends SOAP requests through a `RestTemplate` as HTTP POST with the envelope as a string body,
 * and records request and response details in the current interface log holder when one exists.
 * `callWithHeader` runs the sequence: build the entity, validate the option, record request info,
 * exchange, record response info, then wrap the response with `VxSoapInterfaceResult`. Any
 * exception along the way is logged, recorded and returned as an error result rather than thrown.
 * `call` unwraps that result, returning the body or throwing. The nested option class carries the
 * URI, return type, headers and body, and its factories default to text/xml UTF-8 headers.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumSet;

import javax.xml.soap.SOAPMessage;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import me.vectorx.spring.core.exception.VxException;
import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxSoapUtils;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

public class VxSoapInterfaceTemplate extends VxInterfaceTemplate {
    private static final Logger logger = LoggerFactory.getLogger(VxSoapInterfaceTemplate.class);

    protected RestTemplate restTemplate;

    protected VxSoapInterfaceTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Converts an error result into a thrown exception: a `VxException` (such as a SOAP fault) is
     * rethrown unchanged, and anything else is wrapped as `EXTERNAL_INTERFACE_ERROR` with the
     * original as cause.
     */
    protected <T> T call(VxSoapRestTemplateExchangeOption<T> option) {
        var result = this.<T>callWithHeader(option);
        if (result.getException() != null) {

            if (result.getException() instanceof VxException) {
                throw (VxException) result.getException();
            } else {
                throw VxDataResponseCodes.EXTERNAL_INTERFACE_ERROR.exception(result.getException().getMessage(), result.getException());
            }

        } else {
            return result.getBody();
        }
    }

    protected <T> VxSoapInterfaceResult<T> callWithHeader(VxSoapRestTemplateExchangeOption<T> option) {
        try {

            var entity = this.getHttpEntity(option);

            this.validateOption(option);
            this.applyRequestInfo(option, entity);

            // The response is always read as `String` so that fault detection and type conversion
            // happen in `VxSoapInterfaceResult` rather than in `RestTemplate` converters.
            var res = this.restTemplate.exchange(option.uri, HttpMethod.POST, entity, String.class);

            logger.debug("soap interface response body : {}", res.getBody());
            logger.debug("soap interface response header : {}", res.getHeaders());

            // Response info is recorded from the HTTP exchange alone, before the SOAP body is
            // examined.
            this.applyResponseInfo(res);

            return VxSoapInterfaceResult.of(res, option);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            // The caught exception goes to `applyResponseInfo`, which picks a status code by
            // exception type.
            this.applyResponseInfo(e);
            return VxSoapInterfaceResult.error(e, option);
        }
    }

    protected HttpEntity<?> getHttpEntity(VxSoapRestTemplateExchangeOption<?> option) throws IOException {
        return new HttpEntity<>(this.generateSoapRequestXml(option.body), option.headers);
    }

    /**
     * Returns strings unchanged, serializes `SOAPMessage` objects, and passes every other value,
     * null included, through `createMessage` before converting to text.
     */
    protected String generateSoapRequestXml(Object body) {
        if (body == null) {
            return VxSoapUtils.toText(VxSoapUtils.createMessage(body));
        }

        if (body instanceof String) {
            return (String) body;
        }

        if (body instanceof SOAPMessage) {
            return VxSoapUtils.toText((SOAPMessage) body);
        }

        return VxSoapUtils.toText(VxSoapUtils.createMessage(body));
    }

    protected void validateOption(VxSoapRestTemplateExchangeOption<?> option) {
        if (option == null) {
            throw VxDataResponseCodes.INVAILID_OUTBOUND_INTERFACE_PARAMETER.exception("option is null");
        }

        if (option.getReturnType() == null) {
            throw VxDataResponseCodes.INVAILID_OUTBOUND_INTERFACE_PARAMETER.exception("return type is null");
        }

        if (option.getUri() == null) {
            throw VxDataResponseCodes.INVAILID_OUTBOUND_INTERFACE_PARAMETER.exception("url is null");
        }
    }

    /**
     * Does nothing when no interface holder is active, so calls outside a logged context only send
     * the request.
     */
    protected void applyRequestInfo(VxSoapRestTemplateExchangeOption<?> option, HttpEntity<?> entity) {
        VxInterfaceHolderInfo interfaceHolderInfo = getCurrentInterfaceInfo();
        if (interfaceHolderInfo == null) {
            return;
        }

        try {

            interfaceHolderInfo.getExtractedInfo().setWrittenRequestInfo(true);

            // Clears earlier request values first, so a holder reused across calls never shows
            // stale content when logging is limited.
            interfaceHolderInfo.getExtractedInfo().setRequestParam(null);
            interfaceHolderInfo.getExtractedInfo().setRequestContent(null);
            interfaceHolderInfo.getExtractedInfo().setRequestHeader(null);

            interfaceHolderInfo.getExtractedInfo().setRequestUrl(option.getUri().toString());

            // Body and headers are stored only for log types `ALL` or `ONLY_REQUEST`; the URL and
            // method are always stored.
            if (EnumSet.of(VxInterfaceLogType.ALL, VxInterfaceLogType.ONLY_REQUEST)
                    .contains(interfaceHolderInfo.getInterfaceInfo().getLogType())) {
                if (entity.getBody() != null && entity.getBody() instanceof String) {
                    interfaceHolderInfo.getExtractedInfo().setRequestContent((String) entity.getBody());
                }

                if (option.getHeaders() != null) {
                    interfaceHolderInfo.getExtractedInfo().setRequestHeader(VxJsonUtils.serialize(option.getHeaders()));
                }
            }

            interfaceHolderInfo.getExtractedInfo().setHttpMethod(VxInterfaceHttpMethod.from(HttpMethod.POST.name()));
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Accepts either the response entity or a caught exception and records the matching status.
     */
    protected void applyResponseInfo(Object result) {
        VxInterfaceHolderInfo interfaceHolderInfo = getCurrentInterfaceInfo();
        if (interfaceHolderInfo == null) {
            return;
        }

        interfaceHolderInfo.getExtractedInfo().setWrittenResponseInfo(true);

        // This branch must stay before the `RestClientException` check because the response
        // exception is a subclass. For example, a 500 reply records 500 with its body, not the
        // generic 400.
        if (result instanceof RestClientResponseException exception) {
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(exception.getRawStatusCode());
            interfaceHolderInfo.getExtractedInfo().setResponseContent(exception.getResponseBodyAsString());

            try {
                interfaceHolderInfo.getExtractedInfo().setResponseHeader(VxJsonUtils.serialize(exception.getResponseHeaders()));
            } catch (IOException ignored) {

            }
        } else if (result instanceof RestClientException) {
            // A client failure with no HTTP response, such as a connection error, is recorded as
            // 400.
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(HttpStatus.BAD_REQUEST.value());
        } else if (result instanceof Exception) {
            // Any other exception is recorded as 500.
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(HttpStatus.INTERNAL_SERVER_ERROR.value());
        } else if (result instanceof ResponseEntity) {
            var entity = (ResponseEntity<String>) result;

            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(entity.getStatusCodeValue());
            // Success is set only on this path; the exception branches leave it untouched.
            interfaceHolderInfo.getExtractedInfo().setSuccess(true);

            if (EnumSet.of(VxInterfaceLogType.ALL, VxInterfaceLogType.ONLY_RESPONSE)
                    .contains(interfaceHolderInfo.getInterfaceInfo().getLogType())) {
                interfaceHolderInfo.getExtractedInfo().setResponseContent(entity.getBody());
                try {
                    interfaceHolderInfo.getExtractedInfo().setResponseHeader(VxJsonUtils.serialize(entity.getHeaders()));
                } catch (IOException ignored) {

                }
            }
        }

    }

    @NoArgsConstructor
    @AllArgsConstructor
    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @Builder
    public static class VxSoapRestTemplateExchangeOption<T> {
        /**
         * Required along with `returnType`; `validateOption` rejects the option if either is null.
         */
        private URI uri;
        private Class<T> returnType;
        private HttpHeaders headers;
        /**
         * Can be a `String`, a `SOAPMessage` or any object; see `generateSoapRequestXml` for how
         * each becomes the request text.
         */
        private Object body;

        VxSoapRestTemplateExchangeOption(Class<T> returnType) {
            this.returnType = returnType;
        }

        public static VxSoapRestTemplateExchangeOption<SOAPMessage> of(URI uri, Object body) {
            // Defaults the return type to `SOAPMessage`, so the caller receives the parsed
            // envelope.
            return of(uri, body, SOAPMessage.class);
        }

        public static <T> VxSoapRestTemplateExchangeOption<T> of(URI uri, Object body, Class<T> returnClass) {
            var builder = VxSoapRestTemplateExchangeOption.<T>builder();
            builder.uri(uri);
            builder.returnType(returnClass);
            builder.body(body);

            // Each call builds fresh text/xml headers with UTF-8 accept charset and replaces any
            // header map already in the builder.
            var headers = new HttpHeaders();
            headers.setAccept(Arrays.asList(MediaType.TEXT_XML));
            headers.setContentType(MediaType.TEXT_XML);
            headers.setAcceptCharset(Arrays.asList(Charset.forName("UTF-8")));
            builder.headers(headers);

            return builder.build();
        }

        /**
         * Adds to the Lombok-generated builder. Its headers start as an empty map so that
         * `appendHeader` works without a prior `headers(...)` call. A later `headers(...)` call
         * replaces the map and drops values appended before it.
         */
        public static class VxSoapRestTemplateExchangeOptionBuilder<T> {
            private HttpHeaders headers = new HttpHeaders();

            public VxSoapRestTemplateExchangeOptionBuilder<T> appendHeader(HttpHeaders headers) {
                // Null is ignored; otherwise every value is added to the existing entries, not
                // overwriting them.
                if (headers == null) {
                    return this;
                }

                this.headers.addAll(headers);
                return this;
            }

            public VxSoapRestTemplateExchangeOptionBuilder<T> appendHeader(String headerName, String headerValue) {
                // Null or empty names are skipped; a repeated name gets an extra value rather than
                // replacing the old one.
                if (StringUtils.isEmpty(headerName)) {
                    return this;
                }

                headers.add(headerName, headerValue);
                return this;
            }
        }
    }
}
