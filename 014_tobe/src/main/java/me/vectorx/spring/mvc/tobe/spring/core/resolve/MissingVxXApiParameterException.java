package me.vectorx.spring.mvc.tobe.spring.core.resolve;

import org.springframework.web.bind.ServletRequestBindingException;

/**
 * 필수(required) 변수 또는 데이터셋이 요청 PlatformData 에 없다.
 */
public class MissingVxXApiParameterException extends ServletRequestBindingException {

    private static final long serialVersionUID = 1L;

    public MissingVxXApiParameterException(String parameterName) {
        super("Required X-API parameter '" + parameterName + "' is not present");
    }
}
