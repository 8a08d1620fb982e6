/*
 * Sends outbound HTTP calls through a Spring RestTemplate and records what was sent and received
 * into the current interface log holder, if there is one. call delegates to callWithHeader.
 * callWithHeader builds the HttpEntity from an exchange option, validates the option, records
 * request details, exchanges for a String body, records response details and wraps the outcome in
 * a result. Any exception along that path is caught, recorded and returned as an error result,
 * which call turns into an external interface error. Options are assembled with builder factory
 * methods that preset Accept, Content-Type, charset, result format and method.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxXmlUtils;
import me.vectorx.spring.data.exception.VxDataResponseCodes;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceHttpMethod;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;

public class VxRestInterfaceTemplate extends VxInterfaceTemplate {

    private static final Logger logger = LoggerFactory.getLogger(VxRestInterfaceTemplate.class);

    protected RestTemplate restTemplate;

    protected VxRestInterfaceTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Returns only the response body. Failures from building, validation or the exchange all reach
     * here as the result's exception and are rethrown as EXTERNAL_INTERFACE_ERROR with the
     * original as cause.
     */
    protected <T> T call(VxRestTemplateExchangeOption<T> option) {
        VxRestInterfaceResult<T> result = callWithHeader(option);
        if (result.getException() != null) {
            throw VxDataResponseCodes.EXTERNAL_INTERFACE_ERROR.exception(result.getException().getMessage(), result.getException());
        }

        VxInterfaceHolderInfo interfaceHolderInfo = getCurrentInterfaceInfo();

        // Overwrites the logged result that applyResponseInfo set to the whole ResponseEntity,
        // leaving only the body.
        if (interfaceHolderInfo != null) {
            interfaceHolderInfo.getExtractedInfo().setResult(result.getBody());
        }
        return result.getBody();
    }

    /**
     * Never throws: every exception is logged, written into the holder through applyResponseInfo
     * and returned as an error result carrying the option.
     */
    protected <T> VxRestInterfaceResult<T> callWithHeader(VxRestTemplateExchangeOption<T> option) {
        try {
            // The entity is built before validation, and getHttpEntity may replace
            // option.parameter. applyRequestInfo therefore sees the final parameter and entity
            // body.
            HttpEntity<?> entity = getHttpEntity(option);

            validateOption(option);
            applyRequestInfo(option, entity);

            ResponseEntity<String> res = restTemplate.exchange(
                    option.uri,
                    option.method,
                    entity,
                    String.class
            );

            logger.debug("rest interface response body : {}", res.getBody());
            logger.debug("rest interface response header : {}", res.getHeaders());

            // Only runs after a completed exchange. Error status responses surface as
            // RestClientResponseException and go through the catch branch instead.
            applyResponseInfo(res);

            return VxRestInterfaceResult.of(res, option);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            applyResponseInfo(e);
            return VxRestInterfaceResult.error(e, option);
        }
    }

    /**
     * Mutates the option: it may create option.parameter and set a Content-Type on option.headers.
     * Those headers must already exist, as the factory methods ensure. Example: parameter null,
     * bodyRequest false and resources {"file": r} give a new multi-value map holding "file" as a
     * copied byte resource, sent as the entity body.
     */
    protected HttpEntity<?> getHttpEntity(VxRestTemplateExchangeOption<?> option) throws IOException {
        if (option.parameter == null && !option.bodyRequest && option.resources != null && !option.resources.isEmpty()) {
            option.parameter = new LinkedMultiValueMap<String, Object>();
        }
        if (option.parameter != null) {
            // Body requests set the Content-Type from the format, JSON or XML, replacing any
            // preset form Content-Type.
            if (option.bodyRequest) {
                if (option.format.equals(VxRestResultFormat.JSON)) {
                    option.headers.setContentType(MediaType.APPLICATION_JSON);
                } else if (option.format.equals(VxRestResultFormat.XML)){
                    option.headers.setContentType(MediaType.APPLICATION_XML);
                }
            } else {
                // Resources are attached when the parameter is a MultiValueMap or was absent;
                // otherwise they are not sent.
                if (option.resources != null && !option.resources.isEmpty()){
                    if (option.parameter instanceof MultiValueMap) {
                        MultiValueMap<String, Object> paramMap = (MultiValueMap<String, Object>)option.parameter;

                        for (var resource : option.resources.entrySet()) {
                            // Null or nonexistent resources are skipped silently, not treated as
                            // errors.
                            if (resource.getValue() == null || resource.getValue().exists() == false) continue;
                            paramMap.add(resource.getKey(), new RestByteArrayResource(resource.getValue()));
                        }
                    }
                }
            }

            // A String parameter is sent as already-serialized content. Any other object is
            // serialized with the JSON or XML utility, so the entity body is a String in both
            // body-request cases.
            if (option.bodyRequest && option.format.equals(VxRestResultFormat.JSON)) {
                if (option.parameter instanceof String) {
                    return new HttpEntity<>(
                            option.parameter,
                            option.headers
                    );
                } else {
                    return new HttpEntity<>(
                            VxJsonUtils.serialize(option.parameter),
                            option.headers
                    );
                }
            } else if (option.bodyRequest && option.format.equals(VxRestResultFormat.XML)) {
                if (option.parameter instanceof String) {
                    return new HttpEntity<>(
                            option.parameter,
                            option.headers
                    );
                } else {
                    return new HttpEntity<>(
                            VxXmlUtils.serialize(option.parameter),
                            option.headers
                    );
                }
            } else {
                // Non-body requests send the parameter object as is, typically a form map for
                // RestTemplate's converters to encode.
                return new HttpEntity<>(
                        option.parameter,
                        option.headers
                );
            }
        } else {
            // With no parameter and no form resources, only headers are sent.
            return new HttpEntity<>(
                    option.headers
            );
        }
    }

    /**
     * Runs inside callWithHeader's try, so these failures come back as error results rather than
     * propagating directly.
     */
    protected void validateOption(VxRestTemplateExchangeOption<?> option) {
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
     * Does nothing without a current holder. Serialization failures are logged and skipped, but
     * the HTTP method is then not recorded because it is set last.
     */
    protected void applyRequestInfo(VxRestTemplateExchangeOption<?> option, HttpEntity<?> entity) {
        VxInterfaceHolderInfo interfaceHolderInfo = getCurrentInterfaceInfo();

        if (interfaceHolderInfo == null) return;

        try {
            interfaceHolderInfo.getExtractedInfo().setWrittenRequestInfo(true);
            // Clears request fields first so values from an earlier call on the same holder do not
            // linger when this call's log type omits them.
            interfaceHolderInfo.getExtractedInfo().setRequestParam(null);
            interfaceHolderInfo.getExtractedInfo().setRequestContent(null);
            interfaceHolderInfo.getExtractedInfo().setRequestHeader(null);
            interfaceHolderInfo.getExtractedInfo().setRequestUrl(option.getUri().toString());

            // Parameter, content and headers are recorded only for log types ALL and ONLY_REQUEST.
            // The URL and method are recorded for every log type.
            if (EnumSet.of(VxInterfaceLogType.ALL, VxInterfaceLogType.ONLY_REQUEST).contains(interfaceHolderInfo.getInterfaceInfo().getLogType())) {
                if (option.getParameter() != null) {
                    interfaceHolderInfo.getExtractedInfo().setRequestParam(VxJsonUtils.serialize(option.getParameter()));
                }

                // Only String bodies are recorded as content, that is serialized JSON or XML or a
                // String parameter. A form map appears only through the serialized parameter.
                if (entity.getBody() != null && entity.getBody() instanceof String) {
                    interfaceHolderInfo.getExtractedInfo().setRequestContent((String) entity.getBody());
                }

                if (option.getHeaders() != null) {
                    interfaceHolderInfo.getExtractedInfo().setRequestHeader(VxJsonUtils.serialize(option.getHeaders()));
                }
            }

            interfaceHolderInfo.getExtractedInfo().setHttpMethod(VxInterfaceHttpMethod.from(option.getMethod().toString()));
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Accepts either a ResponseEntity or the caught exception. Only a ResponseEntity marks the
     * call as successful.
     */
    protected void applyResponseInfo(Object result) {
        VxInterfaceHolderInfo interfaceHolderInfo = getCurrentInterfaceInfo();

        if (interfaceHolderInfo == null) return;

        interfaceHolderInfo.getExtractedInfo().setWrittenResponseInfo(true);
        interfaceHolderInfo.getExtractedInfo().setResult(result);

        // RestClientResponseException is a RestClientException subtype, so it must be tested first
        // to keep the real status, body and headers.
        if (result instanceof RestClientResponseException) {
            RestClientResponseException exception = (RestClientResponseException)result;
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(exception.getRawStatusCode());
            interfaceHolderInfo.getExtractedInfo().setResponseContent(exception.getResponseBodyAsString());
            try {
                interfaceHolderInfo.getExtractedInfo().setResponseHeader(VxJsonUtils.serialize(exception.getResponseHeaders()));
            } catch (IOException e) {
                // response headers are left out of the log if they cannot be serialized
            }
        } else if (result instanceof RestClientException) {
            // Client errors without a response, such as I/O failures, are logged as 400. Any other
            // exception, including validation failures, is logged as 500.
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(400);
        } else if (result instanceof Exception) {
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(500);
        } else if (result instanceof ResponseEntity){
            ResponseEntity<String> entity = (ResponseEntity<String>)result;
            interfaceHolderInfo.getExtractedInfo().setHttpStatusCode(entity.getStatusCodeValue());
            interfaceHolderInfo.getExtractedInfo().setSuccess(true);

            // Response body and headers are recorded only for log types ALL and ONLY_RESPONSE. The
            // status code is recorded for every log type.
            if (EnumSet.of(VxInterfaceLogType.ALL, VxInterfaceLogType.ONLY_RESPONSE).contains(interfaceHolderInfo.getInterfaceInfo().getLogType())) {
                interfaceHolderInfo.getExtractedInfo().setResponseContent(entity.getBody());
                try {
                    interfaceHolderInfo.getExtractedInfo().setResponseHeader(VxJsonUtils.serialize(entity.getHeaders()));
                } catch (IOException e) {
                    // response headers are left out of the log if they cannot be serialized
                }
            }
        }
    }

    /**
     * Copies a resource fully into memory and keeps its filename. The plain byte-array resource
     * reports no filename, so without this the multipart writer would not send the part as a named
     * file.
     */
    public static class RestByteArrayResource extends ByteArrayResource {

        private String filename;

        public RestByteArrayResource(byte[] byteArray) {
            super(byteArray);
        }

        /**
         * Reads the whole stream before the filename is taken. An unreadable resource throws
         * IOException, which callWithHeader turns into an error result.
         */
        public RestByteArrayResource(Resource resource) throws IOException {
            this(toByteArray(resource));
            this.filename = resource.getFilename();
        }

        private static byte[] toByteArray(Resource resource) throws IOException {
            try (InputStream is = resource.getInputStream()) {
                return IOUtils.toByteArray(is);
            }
        }

        @Override
        public String getFilename() {
            return this.filename;
        }
    }

    /**
     * Describes one exchange. Usually built through the factory methods below, since they create
     * the headers that appendHeader and getHttpEntity write into.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    @Builder(builderClassName = "VxRestTemplateExchangeOptionBuilder")
    public static class VxRestTemplateExchangeOption<T> {
        private URI uri;
        /**
         * Builder defaults: GET and JSON apply unless a factory method or caller overrides them.
         */
        @Builder.Default
        private HttpMethod method = HttpMethod.GET;
        @Builder.Default
        private VxRestResultFormat format = VxRestResultFormat.JSON;
        private Object parameter;
        /**
         * Required: validateOption rejects a null return type, as it does a null URI.
         */
        private JavaType returnType;
        private HttpHeaders headers;
        /**
         * True sends the parameter serialized as the request body. False sends it as form data,
         * with resources attached as parts.
         */
        private boolean bodyRequest;
        /**
         * Maps each form part name to a resource. Only used when bodyRequest is false and the
         * parameter is a multi-value map or absent.
         */
        private Map<String, Resource> resources;

        VxRestTemplateExchangeOption(JavaType returnType) {
            this.returnType = returnType;
        }

        public static class VxRestTemplateExchangeOptionBuilder<T> {

            private HttpHeaders headers;

            /**
             * Adds to the headers already set on the builder, so headers must have been assigned
             * first. A null argument is ignored.
             */
            public VxRestTemplateExchangeOptionBuilder<T> appendHeader(HttpHeaders headers) {
                if (headers == null) return this;

                this.headers.addAll(headers);

                return this;
            }

            public VxRestTemplateExchangeOptionBuilder<T> appendHeader(String headerName, String headerValue){
                // Empty or null header names are ignored. Repeated names add further values rather
                // than replacing existing ones.
                if (StringUtils.isEmpty(headerName)) return this;

                headers.add(headerName, headerValue);

                return this;
            }
        }

        /**
         * Starts a builder expecting JSON with a form-urlencoded request and a UTF-8
         * Accept-Charset. The generic type reference keeps parameterized return types such as
         * lists.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> jsonFormUrlEncoded(TypeReference<T> returnType) {
            VxRestTemplateExchangeOptionBuilder<T> builder = new VxRestTemplateExchangeOption.VxRestTemplateExchangeOptionBuilder<>();
            builder.returnType(TypeFactory.defaultInstance().constructType(returnType));
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            headers.setAcceptCharset(Arrays.asList(Charset.forName("UTF-8")));
            builder.headers(headers);
            return builder;
        }

        /**
         * Reuses the JSON form setup, then switches Accept to XML and the format to XML. The
         * form-urlencoded Content-Type stays.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> xmlFormUrlEncoded(TypeReference<T> returnType) {
            VxRestTemplateExchangeOptionBuilder<T> builder = VxRestTemplateExchangeOption.jsonFormUrlEncoded(returnType);
            builder.headers.setAccept(Arrays.asList(MediaType.APPLICATION_XML));
            builder.format(VxRestResultFormat.XML);
            return builder;
        }

        /**
         * Same as the JSON form setup but with a multipart Content-Type and POST, for sending
         * resources as file parts.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> jsonMultipart(TypeReference<T> returnType) {
            VxRestTemplateExchangeOptionBuilder<T> builder = VxRestTemplateExchangeOption.jsonFormUrlEncoded(returnType);
            builder.headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            builder.method(HttpMethod.POST);
            return builder;
        }

        /**
         * Class-based counterpart of the type-reference factory, with identical headers. Suits
         * non-generic return types.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> jsonFormUrlEncoded(Class<T> returnClass) {
            VxRestTemplateExchangeOption.VxRestTemplateExchangeOptionBuilder<T> builder = new VxRestTemplateExchangeOption.VxRestTemplateExchangeOptionBuilder<>();
            builder.returnType(TypeFactory.defaultInstance().constructType(returnClass));
            HttpHeaders headers = new HttpHeaders();
            headers.setAccept(Arrays.asList(MediaType.APPLICATION_JSON));
            headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
            headers.setAcceptCharset(Arrays.asList(Charset.forName("UTF-8")));
            builder.headers(headers);
            return builder;
        }

        /**
         * Class-based XML variant: Accept becomes XML and the format becomes XML, over the JSON
         * form defaults.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> xmlFormUrlEncoded(Class<T> returnClass) {
            VxRestTemplateExchangeOptionBuilder<T> option = VxRestTemplateExchangeOption.jsonFormUrlEncoded(returnClass);
            option.headers.setAccept(Arrays.asList(MediaType.APPLICATION_XML));
            option.format(VxRestResultFormat.XML);
            return option;
        }

        /**
         * Class-based multipart variant, forcing POST and a multipart form Content-Type.
         */
        public static <T> VxRestTemplateExchangeOptionBuilder<T> jsonMultipart(Class<T> returnClass) {
            VxRestTemplateExchangeOptionBuilder<T> option = VxRestTemplateExchangeOption.jsonFormUrlEncoded(returnClass);
            option.headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            option.method(HttpMethod.POST);
            return option;
        }
    }
}
