/*
 * Resolves controller parameters annotated with VxJsonStringParameter. It reads one request
 * parameter as a JSON string, optionally Base64-decodes it, and deserializes it into the
 * parameter's declared type. Spring calls supportsParameter first and calls resolveArgument only
 * for parameters it accepted. Each mapped value is passed to VxMethodArgumentResolverListener
 * implementations before it is returned.
 */
package me.vectorx.spring.mvc.handler.resolver;

import com.fasterxml.jackson.databind.type.TypeFactory;

import me.vectorx.spring.core.utils.VxJsonUtils;
import me.vectorx.spring.core.utils.VxStringUtils;
import me.vectorx.spring.core.utils.event.VxEventUtils;
import me.vectorx.spring.web.core.exception.VxWebResponseCodes;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

public class VxMethodArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(VxJsonStringParameter.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
        VxJsonStringParameter parameterInfo = parameter.getParameterAnnotation(VxJsonStringParameter.class);
        String name = parameterInfo.name();
        // An empty annotation name falls back to the Java parameter name, so a parameter declared
        // without a name is looked up under its own name.
        if(StringUtils.isEmpty(name)) {
            name = parameter.getParameterName();
        }

        String paramString = webRequest.getParameter(name);
        // A missing or empty value fails only when the parameter is required. An optional empty
        // value skips mapping and the method returns null.
        if(StringUtils.isEmpty(paramString) && parameterInfo.required()) {
            throw VxWebResponseCodes.CANNOT_FOUND_REQUEST_PARAMETER.exception((Object) name);
        }

        if(!StringUtils.isEmpty((paramString))) {
            // Decoding runs before deserialization, so with decodeBase64 the JSON text must be
            // inside the Base64 payload.
            if(parameterInfo.decodeBase64()) {
                paramString = VxStringUtils.decodeBase64(paramString);
            }

            Object mappedObject = null;
            // The generic type lets a declaration such as List<Foo> be deserialized into Foo
            // elements rather than raw maps. The raw class is the fallback.
            if(parameter.getGenericParameterType() != null) {
                mappedObject = VxJsonUtils.deserialize(paramString
                                                        , TypeFactory.defaultInstance().constructType(parameter.getGenericParameterType()));
            }
            else {
                mappedObject = VxJsonUtils.deserialize(paramString, parameter.getParameterType());
            }

            // Listeners see the mapped object before the handler does; null results reach them as
            // well.
            VxEventUtils.notifyAll(VxMethodArgumentResolverListener.class
                    ,VxMethodArgumentResolverListener.VxMethodArgumentResolverListenerEventArg.from(mappedObject));
            return mappedObject;
        }

        return null;
    }
}
