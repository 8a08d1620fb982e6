package me.vectorx.spring.management.bo.authentication.user;

import me.vectorx.spring.security.authentication.authentication.VxAuthentication;
import me.vectorx.spring.security.authentication.request.token.VxAuthenticationRequestToken;
import me.vectorx.spring.security.authentication.user.VxCachedUserDetailProvider;
import me.vectorx.spring.security.authentication.user.VxUser;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 사용자 상세 제공자
 * 
 * BO 인증을 위한 사용자 상세 제공자 입니다.
 * 내부에서 {@link VxManagementUserDetailProvider}를 사용해서 사용자를 제공합니다.
 *
 * @param <U> 사용자 DTO
 */
public abstract class VxCachedManagementUserDetailProvider<U extends VxManagmentUser> extends VxCachedUserDetailProvider<VxAuthenticationRequestToken, VxAuthentication, U> implements ApplicationContextAware {

    /**
     * 기본 사용자 상세 제공자
     */
    protected VxManagementUserDetailProvider baseProvider = new VxManagementUserDetailProvider();

    /**
     * 생성자
     * 
     * {@link VxManagmentUser} 타입을 사용하는 기본 생성자
     */
    public VxCachedManagementUserDetailProvider() {
        // Unchecked cast. It is sound only when U is VxManagmentUser itself. A subclass passed as
        // U would still be given the base class here.
        this((Class<U>) VxManagmentUser.class);
    }

    /**
     * 생성자
     * 
     * @param userClass 사용할 사용자 DTO 타입
     */
    public VxCachedManagementUserDetailProvider(Class<U> userClass) {
        super(userClass);
    }

    @Override
    protected VxUser getInternalUserDetails(VxAuthenticationRequestToken authenticationRequestToken) {
        return baseProvider.getUserDetails(authenticationRequestToken);
    }

    @Override
    protected VxUser getInternalUserDetails(VxAuthentication authentication) {
        // A null authentication or an anonymous one gives a VxAnonymousUser with an empty
        // authority list, not null.
        return baseProvider.getUserDetails(authentication);
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // baseProvider is not a Spring bean, so its @Autowired services are injected only by this
        // call. Lookups made before it have no services.
        applicationContext.getAutowireCapableBeanFactory().autowireBean(this.baseProvider);
    }
}
