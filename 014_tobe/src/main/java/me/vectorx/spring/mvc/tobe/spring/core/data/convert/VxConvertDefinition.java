package me.vectorx.spring.mvc.tobe.spring.core.data.convert;

/**
 * 변환 대상의 이름(변수 이름)과 변환할 타입.
 */
public class VxConvertDefinition {

    private final String name;
    private final Class<?> genericType;

    public VxConvertDefinition(String name, Class<?> genericType) {
        this.name = name;
        this.genericType = genericType;
    }

    public String getName() {
        return name;
    }

    public Class<?> getGenericType() {
        return genericType;
    }
}
