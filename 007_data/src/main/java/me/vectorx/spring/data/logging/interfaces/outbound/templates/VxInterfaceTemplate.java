package me.vectorx.spring.data.logging.interfaces.outbound.templates;

import me.vectorx.spring.core.exception.VxCoreResponseCodes;
import me.vectorx.spring.data.logging.interfaces.holder.VxInterfaceHolderInfo;
import me.vectorx.spring.data.logging.interfaces.outbound.VxOutboundInterfaceContextHolder;

/**
 *
 * {@link VxInterfaceTemplate} 클래스는 외부 인터페이스 호출을 위한 공통 기능을 제공하는 추상 템플릿 클래스입니다.
 *
 */
public abstract class VxInterfaceTemplate {

    /**
     * 현재 인터페이스 정보를 반환합니다.
     *
     * <p>
     * 외부 호출 과정에서 로깅을 위한 정보를 포함하는 {@link VxInterfaceHolderInfo} 객체를 제공합니다.
     * </p>
     *
     * @return {@link VxInterfaceHolderInfo} 현재 인터페이스 호출 정보
     */
    protected VxInterfaceHolderInfo getCurrentInterfaceInfo() {
        return VxOutboundInterfaceContextHolder.get();
    }

    /**
     * 주어진 결과 객체가 성공적인지 여부를 확인합니다.
     *
     * <p>
     * 기본적으로 {@link #getResultCode(Object)} 메서드를 통해 결과 코드를 가져온 후,
     * 이를 {@link VxCoreResponseCodes#SUCCESS}와 비교합니다.
     * </p>
     *
     * @param result 확인할 결과 객체
     * @return 성공 여부를 나타내는 {@code true} 또는 {@code false}
     */
    public boolean isSuccess(Object result) {
        // Comparing from the success code's side means a null code from an override gives false
        // instead of a NullPointerException.
        return VxCoreResponseCodes.SUCCESS.getCode().equals(getResultCode(result));
    }

    /**
     * 주어진 결과 객체의 응답 코드를 반환합니다.
     *
     * <p>
     * 기본적으로 {@link VxCoreResponseCodes#SUCCESS}의 코드 값을 반환합니다.
     * 필요시 하위 클래스에서 이 메서드를 오버라이드하여 별도의 응답 코드 로직을 구현할 수 있습니다.
     * </p>
     *
     * @param result 응답 코드를 가져올 결과 객체
     * @return 응답 코드 문자열
     */
    public String getResultCode(Object result) {
        // This default ignores result, so isSuccess is true for every input until a subclass
        // overrides this method.
        return VxCoreResponseCodes.SUCCESS.getCode();
    }
}
