package me.vectorx.spring.data.logging.interfaces.outbound;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 서비스 빈(@ServiceImpl, @Service, @Component 등) 빈에 외부 인터페이스 연동 어노테이션(@VxOutboundInterface)이 선언 되어 있는 경우
 * Spring AOP 프록시 적용을 통해 Request 매개변수, Response 내용을 인식하도록 한다
 * 서비스 빈 클래스의 외부 인터페이스 연동 메서드에 적용해야하며 {@link VxOutboundInterface}, {@link OutboundInterfaceAdvice} 을 이용해 설정 가능하다.
 * AOP 대상 Bean  정의는
 * @VxInterface 적용, @Transaction과는 별개의 것으로 이 어노테이션이 설정되었더라고 별도의 @OutboundInterfaceAdvice 정의가 필요함
 *
 *예)
 * @ServiceImpl
 * public class TestServiceImpl implements TestService {
 * 	private final static String VX_INTERFACE_ID ="INTERFACE_ID_PLACEHOLDER";
 *
 * 	@VxOutboundInterface(VX_INTERFACE_ID)
 * 	public void doFoo() {
 * 		// 외부 인터페이스 연동 코딩 로직
 * 	}
* }
* 위의 서비스 빈(@ServiceImpl, @Service, @Component ) 어노테이션이 선언되며, doFoo() 메서드의 경우 외부 인터페이스 연동시 Request, Response 데이터를 인식하여 처리할 대상이 된다.
 * 하나의 메서드에 여러개의 외부인터페이스 어노테이션이 정의가 가능하다.
 * <p>
 * version 설정을 이용하여 version별로 외부 인터페이스의 설정을 달리할 수 있다.
 * 이를 이용하여 특정 인터페이스의 동작을 특정 버전에서만 수행할 수 있다.
 * **/
@Target({ElementType.METHOD})
@Repeatable(VxOutboundInterfaceContainer.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface VxOutboundInterface {
    /**
     * 외부 인터페이스 연동 ID 부여, 미리 등록된 인터페이스에 대해 적용
     * **/
    String value();

    /**
     * 등록 대상 External Interface 의 버전을 명시, Default는 protocol version 1.0
     * **/
    String version() default "1.0";
}
