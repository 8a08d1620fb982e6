package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

/**
 * 변수를 객체로 바꾸는 변환기의 기반.
 */
public abstract class VariableToObjectConverter extends AbstractListenerHandler implements VxXApiConverter<Variable, Object> {
}
