/*
 * Registers the back-office management beans through Spring Boot auto-configuration once
 * VxManagementBo is on the classpath, and binds the core and back-office property classes that the
 * nested configurations read. Default services are offered under @ConditionalOnMissingBean, so an
 * application bean of the same type replaces the default. That replacement is then what the
 * controllers, the data mapper, the initial-data provider and the scheduler receive. Property
 * switches decide which groups appear: JWT authentication and the login API, the REST controllers,
 * interface-history logging, and the approval event listeners chosen by the approval type. A
 * scheduled task, set up once at startup, periodically sets users returned by the user service to
 * status "03".
 */
package me.vectorx.spring.autoconfigure.management;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.utils.VxNetUtils;
import me.vectorx.spring.data.store.VxCommonDataStore;
import me.vectorx.spring.management.bo.VxManagementBo;
import me.vectorx.spring.management.bo.authentication.VxManagementBoSecurityConfigure;
import me.vectorx.spring.management.bo.authentication.controller.VxManagementBoAuthenticationController;
import me.vectorx.spring.management.bo.authentication.processor.VxManagementBoJwtAuthenticationProcessor;
import me.vectorx.spring.management.bo.controllers.VxAppSttController;
import me.vectorx.spring.management.bo.controllers.VxAuthorityController;
import me.vectorx.spring.management.bo.controllers.VxAuthorityGroupController;
import me.vectorx.spring.management.bo.controllers.VxAuthorityStatusController;
import me.vectorx.spring.management.bo.controllers.VxBatchController;
import me.vectorx.spring.management.bo.controllers.VxBatchHistController;
import me.vectorx.spring.management.bo.controllers.VxBatchManagerController;
import me.vectorx.spring.management.bo.controllers.VxBatchWorkerController;
import me.vectorx.spring.management.bo.controllers.VxCodeController;
import me.vectorx.spring.management.bo.controllers.VxFileController;
import me.vectorx.spring.management.bo.controllers.VxFileGroupController;
import me.vectorx.spring.management.bo.controllers.VxIfsController;
import me.vectorx.spring.management.bo.controllers.VxIfsHistoryController;
import me.vectorx.spring.management.bo.controllers.VxInitializingDataController;
import me.vectorx.spring.management.bo.controllers.VxLoginHistoryController;
import me.vectorx.spring.management.bo.controllers.VxMenuController;
import me.vectorx.spring.management.bo.controllers.VxPostController;
import me.vectorx.spring.management.bo.controllers.VxPostGroupController;
import me.vectorx.spring.management.bo.controllers.VxPrivateInfoAccessHistoryController;
import me.vectorx.spring.management.bo.controllers.VxUserApprovalController;
import me.vectorx.spring.management.bo.controllers.VxUserController;
import me.vectorx.spring.management.bo.controllers.VxUserHistoryController;
import me.vectorx.spring.management.bo.controllers.VxUserMenuController;
import me.vectorx.spring.management.bo.data.VxBoInitialDataProvider;
import me.vectorx.spring.management.bo.data.VxDefaultBoInitialDataProvider;
import me.vectorx.spring.management.bo.logging.VxManagementBoInterfaceHistoryModifier;
import me.vectorx.spring.management.bo.services.rest.VxBatchManagerApiService;
import me.vectorx.spring.management.bo.services.rest.VxBatchTaskApiService;
import me.vectorx.spring.management.bo.services.rest.VxBatchTaskInstanceApiService;
import me.vectorx.spring.management.bo.services.rest.VxBatchWorkerApiService;
import me.vectorx.spring.management.data.mapper.VxAuthorityGroupDataMapper;
import me.vectorx.spring.management.data.mapper.VxCommonCodeDataMapper;
import me.vectorx.spring.management.models.VxUserEntity;
import me.vectorx.spring.management.models.approval.ActivateUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.AssignAuthGroupUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.AuthGroupUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.AuthUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.RegisterUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.ReleaseLockUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.ResetPasswordUserApprovalProcessor;
import me.vectorx.spring.management.models.approval.UpdateStatusUserApprovalProcessor;
import me.vectorx.spring.management.properties.VxManagementBoProperties;
import me.vectorx.spring.management.properties.VxManagementCoreProperties;
import me.vectorx.spring.management.services.VxAppSttService;
import me.vectorx.spring.management.services.VxAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.VxAuthorityGroupService;
import me.vectorx.spring.management.services.VxAuthorityGroupUserService;
import me.vectorx.spring.management.services.VxAuthorityService;
import me.vectorx.spring.management.services.VxAuthorityStatusService;
import me.vectorx.spring.management.services.VxBatchHistService;
import me.vectorx.spring.management.services.VxBatchManagerService;
import me.vectorx.spring.management.services.VxBatchService;
import me.vectorx.spring.management.services.VxBatchWorkerService;
import me.vectorx.spring.management.services.VxCodeService;
import me.vectorx.spring.management.services.VxFileGroupService;
import me.vectorx.spring.management.services.VxIfsHistoryService;
import me.vectorx.spring.management.services.VxIfsService;
import me.vectorx.spring.management.services.VxInterfaceRequestControlService;
import me.vectorx.spring.management.services.VxLoginHistoryService;
import me.vectorx.spring.management.services.VxManagementRefreshTokenService;
import me.vectorx.spring.management.services.VxMenuFunctionService;
import me.vectorx.spring.management.services.VxMenuService;
import me.vectorx.spring.management.services.VxPrivateInfoAccessHistoryService;
import me.vectorx.spring.management.services.VxUserAccountPolicyService;
import me.vectorx.spring.management.services.VxUserApprovalService;
import me.vectorx.spring.management.services.VxUserHistoryService;
import me.vectorx.spring.management.services.VxUserMenuService;
import me.vectorx.spring.management.services.VxUserService;
import me.vectorx.spring.management.services.defaults.VxDefaultAppSttService;
import me.vectorx.spring.management.services.defaults.VxDefaultAuthorityGroupApprovalStepService;
import me.vectorx.spring.management.services.defaults.VxDefaultAuthorityGroupService;
import me.vectorx.spring.management.services.defaults.VxDefaultAuthorityGroupUserService;
import me.vectorx.spring.management.services.defaults.VxDefaultAuthorityService;
import me.vectorx.spring.management.services.defaults.VxDefaultAuthorityStatusService;
import me.vectorx.spring.management.services.defaults.VxDefaultIfsHistoryService;
import me.vectorx.spring.management.services.defaults.VxDefaultIfsService;
import me.vectorx.spring.management.services.defaults.VxDefaultLoginHistoryService;
import me.vectorx.spring.management.services.defaults.VxDefaultManagementRefreshTokenService;
import me.vectorx.spring.management.services.defaults.VxDefaultMenuFunctionService;
import me.vectorx.spring.management.services.defaults.VxDefaultMenuService;
import me.vectorx.spring.management.services.defaults.VxDefaultPrivateInfoAccessHistoryService;
import me.vectorx.spring.management.services.defaults.VxDefaultUserAccountPolicyService;
import me.vectorx.spring.management.services.defaults.VxDefaultUserApprovalService;
import me.vectorx.spring.management.services.defaults.VxDefaultUserHistoryService;
import me.vectorx.spring.management.services.defaults.VxDefaultUserMenuService;
import me.vectorx.spring.management.services.defaults.VxDefaultUserService;
import me.vectorx.spring.management.services.jdbc.VxJdbcInterfaceRequestControlService;
import me.vectorx.spring.management.services.listeners.approval.CustomByGroupAuthGroupApprovalEventListener;
import me.vectorx.spring.management.services.listeners.approval.CustomByGroupUserApprovalEventListener;
import me.vectorx.spring.management.services.listeners.approval.CustomByGroupUserApprovalServiceEventListener;
import me.vectorx.spring.management.services.listeners.approval.SimpleAuthApprovalEventListener;
import me.vectorx.spring.management.services.listeners.approval.SimpleAuthGroupApprovalEventListener;
import me.vectorx.spring.management.services.listeners.approval.SimpleUserApprovalEventListener;
import me.vectorx.spring.management.services.listeners.history.ProfileHistoryEventListener;
import me.vectorx.spring.management.services.listeners.history.UserHistoryEventListener;
import me.vectorx.spring.management.services.policies.VxDefaultUserAccountPolicyResolver;
import me.vectorx.spring.management.services.policies.VxUserAccountPolicyResolver;
import me.vectorx.spring.security.authentication.VxAuthenticationManager;
import me.vectorx.spring.security.authentication.processor.VxAuthenticationProcessor;
import me.vectorx.spring.security.jwt.authentication.parser.VxJwtAuthenticationParser;
import me.vectorx.spring.security.jwt.authentication.processor.VxJwtAuthenticationProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnExpression;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.scheduling.config.TriggerTask;
import org.springframework.scheduling.support.PeriodicTrigger;

/**
 * Bean methods here never call one another, so proxyBeanMethods=false loses nothing. Each nested
 * static class is processed as its own configuration with its own conditions, and the outer
 * ConditionalOnClass gates all of them together.
 */
@Configuration(proxyBeanMethods = false)
@ConditionalOnClass({VxManagementBo.class})
@EnableConfigurationProperties({VxManagementCoreProperties.class, VxManagementBoProperties.class})
public class VxManagementBoAutoConfiguration {

    // Registered only when vx.data.logging.interfaces.enabled is set to true; with the property
    // absent the modifier is left out, because no matchIfMissing is given.
    @Bean
    @ConditionalOnProperty(name = "vx.data.logging.interfaces.enabled", havingValue = "true")
    VxManagementBoInterfaceHistoryModifier vxManagementBoInterfaceHistoryModifier() {
        return new VxManagementBoInterfaceHistoryModifier();
    }

    // SpEL compares the two resolved placeholder strings literally, so vx.security.jwt.enabled and
    // vx.management.authentication.enabled must both read exactly true. Any other value for either
    // one disables every bean in this class.
    @Configuration
    @ConditionalOnExpression("'${vx.security.jwt.enabled}' == 'true' and '${vx.management.authentication.enabled}' == 'true'")
    static class AuthenticationConfiguration {

        /**
         * Builds the default refresh-token service around a JWT parser created from the
         * authentication section of the back-office properties. An application-defined
         * VxManagementRefreshTokenService takes its place and is then what authenticationProcessor
         * receives.
         */
        @Bean
        @ConditionalOnMissingBean
        public VxManagementRefreshTokenService vxRefreshTokenService(VxManagementBoProperties properties) {
            return new VxDefaultManagementRefreshTokenService(VxJwtAuthenticationParser.from(properties.getAuthentication()));
        }

        /**
         * Backs off when any VxAuthenticationProcessor bean exists, not only a JWT one, so a
         * custom processor of another kind also suppresses this default. The processor gets the
         * properties and whichever refresh-token service the context holds.
         */
        @Bean
        @ConditionalOnMissingBean(VxAuthenticationProcessor.class)
        VxJwtAuthenticationProcessor<?, ?> authenticationProcessor(
                VxManagementBoProperties properties,
                VxManagementRefreshTokenService vxRefreshTokenService
        ) {
            return new VxManagementBoJwtAuthenticationProcessor(
                    properties,
                    vxRefreshTokenService
            );
        }

        /**
         * Exposes the default login API only when use-default-api is true. It needs a
         * VxAuthenticationManager supplied elsewhere in the context, plus the user-menu and user
         * services, which default to the beans from VxCommonServiceConfiguration.
         */
        @Bean
        @ConditionalOnProperty(name = "vx.management.bo.authentication.use-default-api", havingValue = "true")
        VxManagementBoAuthenticationController vxLoginController(
                VxAuthenticationManager authenticationManager,
                VxUserMenuService userMenuService,
                VxUserService userService
        ) {
            return new VxManagementBoAuthenticationController(authenticationManager, userMenuService, userService);
        }

        /**
         * Needs both the use-default-api switch and a VxJwtAuthenticationProcessor bean.
         * ConditionalOnBean sees only bean definitions registered before it is evaluated, so this
         * relies on the processor above, or one from an earlier configuration, being registered
         * first.
         */
        @Bean
        @ConditionalOnProperty(name = "vx.management.bo.authentication.use-default-api", havingValue = "true")
        @ConditionalOnBean(VxJwtAuthenticationProcessor.class)
        VxManagementBoSecurityConfigure managementBoSecurityConfigure() {
            return new VxManagementBoSecurityConfigure();
        }
    }

    // Has no conditions of its own, so each default below is created whenever the outer class
    // applies, unless the context already holds a bean of that return type.
    @Configuration(proxyBeanMethods = false)
    static class VxCommonServiceConfiguration {

        /**
         * Most defaults here are built with no constructor arguments; the interface-history
         * service and the authority-group data mapper are the only ones that take beans from the
         * context.
         */
        @Bean
        @ConditionalOnMissingBean
        VxUserService vxUserService() {
            return new VxDefaultUserService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserAccountPolicyService vxUserAccountPolicyService() {
            return new VxDefaultUserAccountPolicyService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserHistoryService vxUserHistoryService() {
            return new VxDefaultUserHistoryService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserApprovalService vxUserApprovalService() {
            return new VxDefaultUserApprovalService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserMenuService vxUserMenuService() {
            return new VxDefaultUserMenuService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityService vxAuthorityService() {
            return new VxDefaultAuthorityService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityGroupService vxAuthorityGroupService() {
            return new VxDefaultAuthorityGroupService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityGroupApprovalStepService vxAuthorityGroupApprovalStepService() {
            return new VxDefaultAuthorityGroupApprovalStepService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityGroupUserService vxAuthorityGroupUserService() {
            return new VxDefaultAuthorityGroupUserService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityStatusService vxAuthorityStatusService() {
            return new VxDefaultAuthorityStatusService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAppSttService vxAppSttService() {
            return new VxDefaultAppSttService();
        }

        /**
         * The four batch service types default to implementations from the services.rest package
         * rather than the defaults package used by the other services.
         */
        @Bean
        @ConditionalOnMissingBean
        VxBatchService vxBatchService() {
            return new VxBatchTaskApiService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchManagerService vxBatchManagerService() {
            return new VxBatchManagerApiService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchWorkerService vxBatchWorkerService() {
            return new VxBatchWorkerApiService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchHistService vxBatchHistService() {
            return new VxBatchTaskInstanceApiService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxMenuService vxMenuService() {
            return new VxDefaultMenuService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxMenuFunctionService vxMenuFunctionService() {
            return new VxDefaultMenuFunctionService();
        }

        /**
         * Unlike its neighbours, this default needs a VxCommonCodeDataMapper bean from the
         * context. Startup fails if none is available while this default is in use.
         */
        @Bean
        @ConditionalOnMissingBean
        VxIfsHistoryService vxIfsHistoryService(VxCommonCodeDataMapper vxCommonCodeDataMapper) {
            return new VxDefaultIfsHistoryService(vxCommonCodeDataMapper);
        }

        @Bean
        @ConditionalOnMissingBean
        VxIfsService vxIfsService() {
            return new VxDefaultIfsService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxLoginHistoryService vxLoginHistoryService() {
            return new VxDefaultLoginHistoryService();
        }

        @Bean
        @ConditionalOnMissingBean
        VxPrivateInfoAccessHistoryService vxPrivateInfoAccessHistoryService() {
            return new VxDefaultPrivateInfoAccessHistoryService();
        }

        /**
         * Combines the common data store with whichever VxAuthorityGroupService is active, so
         * overriding the group service also changes what this mapper works with.
         */
        @Bean
        @ConditionalOnMissingBean
        VxAuthorityGroupDataMapper vxAuthorityGroupDataMapper(
                VxCommonDataStore commonDataStore,
                VxAuthorityGroupService authorityGroupService
        ) {
            return new VxAuthorityGroupDataMapper(commonDataStore, authorityGroupService);
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserAccountPolicyResolver vxUserAccountPolicyResolver() {
            return new VxDefaultUserAccountPolicyResolver();
        }

        /**
         * The request-control default is the JDBC-backed implementation from the services.jdbc
         * package.
         */
        @Bean
        @ConditionalOnMissingBean
        VxInterfaceRequestControlService vxInterfaceRequestControlService() {
            return new VxJdbcInterfaceRequestControlService();
        }
    }

    // With havingValue false and no matchIfMissing, these controllers are registered only when
    // vx.management.bo.disabled-api-controller is explicitly set to false. Leaving it unset
    // registers none of them.
    @Configuration(proxyBeanMethods = false)
    @ConditionalOnProperty(name = "vx.management.bo.disabled-api-controller", havingValue = "false")
    static class VxCommonWebConfiguration {

        @Bean
        @ConditionalOnMissingBean
        VxUserController vxUserController() {
            return new VxUserController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserApprovalController vxUserApprovalController() {
            return new VxUserApprovalController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserHistoryController vxUserHistoryController() {
            return new VxUserHistoryController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxUserMenuController vxUserMenuController() {
            return new VxUserMenuController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityController vxAuthorityController() {
            return new VxAuthorityController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityGroupController vxAuthorityGroupController() {
            return new VxAuthorityGroupController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAuthorityStatusController vxAuthorityStatusController() {
            return new VxAuthorityStatusController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxAppSttController vxAppSttController() {
            return new VxAppSttController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchController vxBatchController() {
            return new VxBatchController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchManagerController vxBatchManagerController() {
            return new VxBatchManagerController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchWorkerController vxBatchWorkerController() {
            return new VxBatchWorkerController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxBatchHistController vxBatchHistController() {
            return new VxBatchHistController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxMenuController vxMenuController() {
            return new VxMenuController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxIfsHistoryController vxIfsHistoryController() {
            return new VxIfsHistoryController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxCodeController vxCodeController() {
            return new VxCodeController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxFileController vxFileController() {
            return new VxFileController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxFileGroupController vxFileGroupController() {
            return new VxFileGroupController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxIfsController vxIfsController() {
            return new VxIfsController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxPostController vxPostController() {
            return new VxPostController();
        }

        /**
         * Back-off is decided by the VxPostGroupController type, not by this method name, so an
         * application controller of that type replaces it whatever bean name it uses.
         */
        @Bean
        @ConditionalOnMissingBean
        VxPostGroupController vxPostgroupController() {
            return new VxPostGroupController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxLoginHistoryController vxLoginHistoryController() {
            return new VxLoginHistoryController();
        }

        @Bean
        @ConditionalOnMissingBean
        VxPrivateInfoAccessHistoryController vxPrivateInfoAccessHistoryController() {
            return new VxPrivateInfoAccessHistoryController();
        }
    }

    // The provider's optional dependencies let this configuration start even when the code, menu
    // or file-group services are absent.
    @Configuration(proxyBeanMethods = false)
    static class VxInitialDataConfiguration {

        /**
         * VxCodeService and VxFileGroupService are not declared in this file, and VxMenuService
         * may be overridden, so all three are optional and arrive as null when the context lacks
         * them; the two property objects are required. The constructor takes the back-office
         * properties before the core properties, the reverse of this parameter list.
         */
        @Bean
        @ConditionalOnMissingBean(VxBoInitialDataProvider.class)
        VxBoInitialDataProvider boInitialDataProvider(
                @Autowired(required = false) VxCodeService vxCodeService,
                @Autowired(required = false) VxMenuService vxMenuService,
                VxManagementCoreProperties vxManagementCoreProperties,
                VxManagementBoProperties vxManagementBoProperties,
                @Autowired(required = false) VxFileGroupService vxFileGroupService
        ) {
            return new VxDefaultBoInitialDataProvider(
                    vxCodeService,
                    vxMenuService,
                    vxManagementBoProperties,
                    vxManagementCoreProperties,
                    vxFileGroupService
            );
        }

        /**
         * Appears only when a provider bean is visible at evaluation time, either the default
         * declared just above or an application-supplied one, and only if no initializing
         * controller already exists.
         */
        @Bean
        @ConditionalOnBean(VxBoInitialDataProvider.class)
        @ConditionalOnMissingBean(VxInitializingDataController.class)
        VxInitializingDataController vxInitializingDataController(
                VxBoInitialDataProvider boInitialDataProvider
        ) {
            return new VxInitializingDataController(boInitialDataProvider);
        }
    }

    // The two history listeners carry no conditions, so they are registered whenever this class
    // applies and have no type-based back-off. The approval listeners below depend on
    // vx.management.bo.app settings.
    @Configuration
    static class VxEventListenerConfiguration {

        @Bean
        UserHistoryEventListener userHistoryEventListener() {
            return new UserHistoryEventListener();
        }

        @Bean
        ProfileHistoryEventListener profileHistoryEventListener() {
            return new ProfileHistoryEventListener();
        }

        /**
         * Both annotations must hold: the property check requires use-user-approval=true, and the
         * expression also excludes auth-approval-type CUSTOM_BY_GROUP. Example:
         * use-user-approval=true with type ASSIGNED_GROUP yields this listener plus the two simple
         * auth listeners below. The same flag with CUSTOM_BY_GROUP yields only the three custom
         * listeners.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.use-user-approval", havingValue = "true")
        @ConditionalOnExpression("'${vx.management.bo.app.use-user-approval}' == 'true' and '${vx.management.bo.app.auth-approval-type}' != 'CUSTOM_BY_GROUP'")
        SimpleUserApprovalEventListener simpleUserApprovalEventListener() {
            return new SimpleUserApprovalEventListener();
        }

        /**
         * The three CUSTOM_BY_GROUP listeners ignore use-user-approval and are registered whenever
         * the approval type equals CUSTOM_BY_GROUP.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.auth-approval-type", havingValue = "CUSTOM_BY_GROUP")
        CustomByGroupUserApprovalEventListener customByGroupUserApprovalEventListener() {
            return new CustomByGroupUserApprovalEventListener();
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.auth-approval-type", havingValue = "CUSTOM_BY_GROUP")
        CustomByGroupUserApprovalServiceEventListener customByGroupUserApprovalServiceEventListener() {
            return new CustomByGroupUserApprovalServiceEventListener();
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.auth-approval-type", havingValue = "CUSTOM_BY_GROUP")
        CustomByGroupAuthGroupApprovalEventListener customByGroupAuthGroupApprovalEventListener() {
            return new CustomByGroupAuthGroupApprovalEventListener();
        }

        /**
         * ASSIGNED_GROUP enables the two simple auth listeners. A type value other than the two
         * checked here registers neither the custom listeners nor the simple auth listeners.
         */
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.auth-approval-type", havingValue = "ASSIGNED_GROUP")
        SimpleAuthApprovalEventListener simpleAuthApprovalEventListener() {
            return new SimpleAuthApprovalEventListener();
        }

        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnProperty(name = "vx.management.bo.app.auth-approval-type", havingValue = "ASSIGNED_GROUP")
        SimpleAuthGroupApprovalEventListener simpleAuthGroupApprovalEventListener() {
            return new SimpleAuthGroupApprovalEventListener();
        }
    }

    // All eight approval processors are registered whether or not user approval or an approval
    // type is enabled; each backs off only when a bean of its own type already exists.
    @Configuration
    static class VxUserApprovalConfiguration {

        @Bean
        @ConditionalOnMissingBean
        ActivateUserApprovalProcessor activateUserApprovalProcessor() {
            return new ActivateUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        AssignAuthGroupUserApprovalProcessor assignAuthGroupUserApprovalProcessor() {
            return new AssignAuthGroupUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        AuthGroupUserApprovalProcessor authGroupUserApprovalProcessor() {
            return new AuthGroupUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        AuthUserApprovalProcessor authUserApprovalProcessor() {
            return new AuthUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        RegisterUserApprovalProcessor registerUserApprovalProcessor() {
            return new RegisterUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        ReleaseLockUserApprovalProcessor releaseLockUserApprovalProcessor() {
            return new ReleaseLockUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        ResetPasswordUserApprovalProcessor resetPasswordUserApprovalProcessor() {
            return new ResetPasswordUserApprovalProcessor();
        }

        @Bean
        @ConditionalOnMissingBean
        UpdateStatusUserApprovalProcessor updateStatusUserApprovalProcessor() {
            return new UpdateStatusUserApprovalProcessor();
        }
    }

    // EnableScheduling turns on Spring's scheduled-task processing, and implementing
    // SchedulingConfigurer lets configureTasks add the dormancy task in code rather than through
    // an annotated method.
    @Configuration
    @EnableScheduling
    @Slf4j
    static class ManagementBoScheduleConfiguration implements SchedulingConfigurer {

        /**
         * Held so the scheduled lambda can read the app settings on every run, not just at
         * startup.
         */
        private final VxManagementBoProperties properties;
        /**
         * Whichever VxUserService bean the context resolves, default or custom, is the one the
         * scheduled task calls.
         */
        private final VxUserService vxUserService;

        /**
         * Constructor injection means this configuration cannot be created without a VxUserService
         * bean; with none available the context fails to start.
         */
        ManagementBoScheduleConfiguration(VxManagementBoProperties properties, VxUserService vxUserService) {
            this.properties = properties;
            this.vxUserService = vxUserService;
        }

        /**
         * Called once while scheduling is set up, so the enable flag and the positive-days check
         * are read only at startup. Changing them later neither adds nor removes the task.
         */
        @Override
        public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
            // Example: the flag true with autoChangeDormancyDays 90 schedules the task; a value of
            // 0 or below skips it entirely, even with the flag on.
            if (properties.getApp().getUseInactivatedUserUpdateSchedule() && properties.getApp().getAutoChangeDormancyDays() > 0) {
                taskRegistrar.addTriggerTask(new TriggerTask(
                        () -> {
                            log.info("start update inactive user");
                            // The day count is read again inside each run, so lookups use the
                            // properties object's current value rather than the one checked at
                            // startup.
                            List<VxUserEntity> userList = vxUserService.getUnLoginUsers(properties.getApp().getAutoChangeDormancyDays());
                            for (VxUserEntity each : userList) {
                                // Users are updated one at a time with status code "03", the actor
                                // "SYSTEM" and this host's local IP. An exception from one update
                                // ends that run, leaving the remaining users for a later run.
                                vxUserService.updateUsrSttBatch(each.getUsrId(), "03", "SYSTEM", VxNetUtils.getLocalIp());
                            }
                            log.info("finished update inactive user");
                        },
                        new PeriodicTrigger(6, TimeUnit.HOURS)
                ));
            }
        }
    }
}
