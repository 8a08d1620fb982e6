package me.vectorx.spring.mvc.tobe.spring.core.data.support;

import me.vectorx.spring.mvc.tobe.spring.core.data.convert.VxXApiConverter;
import me.vectorx.spring.mvc.tobe.xapi.data.Variable;

/**
 * 객체를 변수로 바꾸는 변환기의 기반.
 */
public abstract class ObjectToVariableConverter extends AbstractListenerHandler implements VxXApiConverter<Object, Variable> {
}
