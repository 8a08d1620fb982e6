package me.vectorx.spring.management.bo.authentication.user;

import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxCachedUserDetailProvider;
import me.vectorx.spring.security.authentication.user.VxUser;
import me.vectorx.spring.security.jwt.authentication.authentication.VxJwtAuthentication;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 사용자 상세 제공자 - JWT 인증용
 * 
 * JWT 인증 요청에서 사용자를 가져오기 위한 사용자 상세 제공자 입니다.
 * 내부에서 {@link VxManagementUserDetailProvider}를 사용해서 사용자를 제공합니다.
 *
 * @param <U> 사용자 DTO
 */
public abstract class VxCachedJwtManagementUserDetailProvider<U extends VxManagmentUser> extends VxCachedUserDetailProvider<VxAuthenticationRequestToken, VxJwtAuthentication, U> implements ApplicationContextAware {

    /**
     * 기본 사용자 상세 제공자
     */
    protected VxManagementUserDetailProvider baseProvider = new VxManagementUserDetailProvider();

    /**
     * 생성자
     * 
     * {@link VxManagmentUser} 타입을 사용하는 기본 생성자
     */
    public VxCachedJwtManagementUserDetailProvider() {
        // Unchecked cast. It is sound only when U is VxManagmentUser itself. A subclass passed as
        // U would still be given the base class here.
        this((Class<U>) VxManagmentUser.class);
    }

    /**
     * 생성자
     * 
     * @param userClass 사용할 사용자 DTO 타입
     */
    public VxCachedJwtManagementUserDetailProvider(Class<U> userClass) {
        super(userClass);
    }

    @Override
    protected VxUser getInternalUserDetails(VxAuthenticationRequestToken authenticationRequestToken) {
        return baseProvider.getUserDetails(authenticationRequestToken);
    }

    @Override
    protected VxUser getInternalUserDetails(VxJwtAuthentication authentication) {
        // The JWT branch of the base provider runs here. Null authentication, null claims or an
        // empty subject all give an anonymous user with no authorities instead of a lookup.
        return baseProvider.getUserDetails(authentication);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // baseProvider is created with new, not by Spring, so its @Autowired services stay null
        // until this call. Any lookup before the context is set cannot reach them.
        applicationContext.getAutowireCapableBeanFactory().autowireBean(this.baseProvider);
    }
}
