/*
 * Builds error results for REST responses through static factories that each create a new
 * instance, set the header, result code, message and error list, and mark hasError true. The
 * failure overloads chain down to the four-argument one, and the response-code variant adds the
 * HTTP status afterwards. errors and validationErrors always use the INVALID_REQUEST_VALUE code
 * and message and flatten each problem into a "[name] message" string.
 */
package me.vectorx.spring.mvc.rest.model;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;

import lombok.Data;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.core.exception.VxResponseCode;

import org.springframework.validation.FieldError;

@Data
public class VxRestErrResult<T> extends VxRestResult<T> {

    /**
     * Flattened error texts; left null by the failure overloads unless a list is passed in.
     */
    private List<String> errors;

    public static <T> VxRestErrResult<T> failure(VxRestHeader header, VxResponseCode<T> errorCode){
        VxRestErrResult<T> errResult = failure(header, errorCode.getCode(), errorCode.getMessage());
        // Set after delegation because the code-and-message path does not set an HTTP status.
        errResult.setHttpStatusCode(errorCode.httpStatusCode());
        return errResult;
    }

    public static <T> VxRestErrResult<T> failure(VxRestHeader header, String code, String msg){
        return failure(header, code, msg, null);
    }

    public static <T> VxRestErrResult<T> failure(VxRestHeader header, String code, String msg, List<String> errors){
        VxRestErrResult<T> ret = new VxRestErrResult<>();
        ret.setHeader(header);
        ret.setResultCode(code);
        ret.setResultMessage(msg);
        ret.setErrors(errors);
        ret.setHasError(true);
        return ret;
    }

    /**
     * Returns a plain map rather than an instance, with no header or HTTP status.
     */
    public static Map<String, Object> failureAsMap(VxResponseCode<Object> errCode, Object body){
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", errCode.getCode());
        map.put("resultMessage", errCode.getMessage());
        map.put("hasError", true);
        map.put("body", body);
        return map;
    }

    public static <T> VxRestErrResult<T> error(VxRestHeader header, String field, String message){
        // Wraps one field error so it is formatted by errors; field "name" with message "required"
        // yields ["[name] required"].
        return errors(header, Arrays.asList(new FieldError("", field, message)));
    }

    public static <T> VxRestErrResult<T> errors(VxRestHeader header, List<FieldError> errList){
        VxRestErrResult<T> ret = new VxRestErrResult<>();
        ret.setHeader(header);
        ret.setResultCode(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode());
        ret.setResultMessage(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());
        ret.setErrors(errList.stream()
                .map(fe -> "[" + fe.getField() + "] " + fe.getDefaultMessage())
                .collect(Collectors.toList()));
        ret.setHasError(true);
        return ret;
    }

    public static <T> VxRestErrResult<T> validationErrors(VxRestHeader header, List<ConstraintViolation<?>> errList){
        VxRestErrResult<T> ret = new VxRestErrResult<>();
        ret.setHeader(header);
        ret.setResultCode(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getCode());
        ret.setResultMessage(VxCoreResponseCodes.INVALID_REQUEST_VALUE.getMessage());
        // Uses the violation's property path in place of a field name; otherwise the format
        // matches errors.
        ret.setErrors(errList.stream()
                .map(fe -> "[" + fe.getPropertyPath() + "] " + fe.getMessage())
                .collect(Collectors.toList()));
        ret.setHasError(true);
        return ret;
    }
}
