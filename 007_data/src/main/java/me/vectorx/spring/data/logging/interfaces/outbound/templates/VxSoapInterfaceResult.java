/*
 * Wraps the outcome of one SOAP call: the parsed body, the response headers and any exception.
 * Results come only from the two factories. `of` builds a result from a received response and
 * checks for a SOAP fault before parsing. `error` builds one from a caught exception, keeping the
 * error body and headers when the exception carries them. Both use `parseBodyOrThrow` to turn the
 * raw XML text into the option's return type.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import com.fasterxml.jackson.annotation.JsonIgnore;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import me.vectorx.spring.core.utils.VxSoapUtils;
import me.vectorx.spring.data.exception.VxDataResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientResponseException;

public class VxSoapInterfaceResult<T> {
    private static final Logger logger = LoggerFactory.getLogger(VxSoapInterfaceResult.class);

    private T body;
    private HttpHeaders header;
    /**
     * Stays null on success; when it is set, the template's `call` throws instead of returning the
     * body.
     */
    private Exception exception;

    public T getBody() {
        return body;
    }

    /**
     * Headers and exception are left out of JSON output, so serializing a result yields only the
     * body.
     */
    @JsonIgnore
    public HttpHeaders getHeader() {
        return header;
    }

    @JsonIgnore
    public Exception getException() {
        return exception;
    }

    public static <T> VxSoapInterfaceResult<T> error(Exception e, VxSoapInterfaceTemplate.VxSoapRestTemplateExchangeOption<T> option) {
        var result = new VxSoapInterfaceResult<T>();

        // Only response exceptions carry a received body and headers; any other exception leaves
        // both null.
        if (e instanceof RestClientResponseException exception) {
            result.header = exception.getResponseHeaders();
            // Uses the lenient parser so that an unreadable error body becomes null rather than
            // replacing the original exception.
            result.body = parseBody(exception.getResponseBodyAsString(), option);
        }

        result.exception = e;
        return result;
    }

    public static <T> VxSoapInterfaceResult<T> of(ResponseEntity<String> res, VxSoapInterfaceTemplate.VxSoapRestTemplateExchangeOption<T> option) {

        var message = VxSoapUtils.parseMessage(res.getBody());
        try {

            // A fault envelope can arrive with a success status, so the fault is checked before
            // any body parsing and is turned into an error result.
            if (message.getSOAPBody().hasFault()) {
                var fa = message.getSOAPBody().getFault();

                var soapException = VxDataResponseCodes.EXTERNAL_INTERFACE_ERROR.exception("FaultCode: " + fa.getFaultCode() + " - Detail: " + fa.getDetail());
                // The fault object is attached as data so callers can inspect the fault beyond the
                // message text.
                soapException.setData(fa);
                return error(soapException, option);
            }
        } catch (SOAPException e) {
            return error(e, option);
        }

        var result = new VxSoapInterfaceResult<T>();
        try {
            result.body = parseBodyOrThrow(res.getBody(), option);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return error(e, option);
        }
        // Headers are set only after the body parses, so a failed parse returns an error result
        // without them.
        result.header = res.getHeaders();
        return result;
    }

    /**
     * Logs the parse failure and returns null instead of throwing.
     */
    private static <T> T parseBody(String bodyString, VxSoapInterfaceTemplate.VxSoapRestTemplateExchangeOption<T> option) {
        try {
            return parseBodyOrThrow(bodyString, option);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    private static <T> T parseBodyOrThrow(String bodyString, VxSoapInterfaceTemplate.VxSoapRestTemplateExchangeOption<T> option) throws Exception {

        // A null or empty body yields a null result for every return type rather than a parse
        // attempt.
        if (StringUtils.isEmpty(bodyString)) {
            return null;
        }

        // The return type picks the conversion: `String` returns the raw text, `SOAPMessage`
        // builds a message object, and any other class goes through `VxSoapUtils.parseBody`.
        if (String.class.isAssignableFrom(option.getReturnType())) {
            return (T) bodyString;
        } else if (SOAPMessage.class.isAssignableFrom(option.getReturnType())) {
            return (T) VxSoapUtils.createMessage(bodyString);
        } else {
            return (T) VxSoapUtils.parseBody(bodyString, option.getReturnType());
        }
    }
}
