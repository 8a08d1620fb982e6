/*
 * Maps a configurer's module flags to framework modules and their property files.
 * adjustDependencyLibrary first switches on the modules that selected ones rely on.
 * getIncludedModules then turns the flags into a module set that always contains CORE, and
 * getFrameworkPropertySourceFileNames lists the property files of those modules. Callers adjust
 * before using the other two, or files and exclusions for dependent modules are missed.
 */
package me.vectorx.spring.test;

import static me.vectorx.spring.core.vx.VxFrameworkModules.*;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import lombok.experimental.UtilityClass;

import me.vectorx.spring.core.vx.VxFrameworkModules;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;

@UtilityClass
public class VxTestConfigurationSupport {
    /**
     * Module files come first in the enum's declaration order, as EnumSet iterates that way,
     * followed by the configurer's own files; duplicates are kept.
     */
    public static List<String> getFrameworkPropertySourceFileNames(VxFrameworkConfigurer configurer) {
        List<String> propertyFileNames = new ArrayList<>();


        // Modules absent from the classpath, such as vx-net turned on as a dependency, load no files.
        getIncludedModules(configurer).stream()
                .filter(VxFrameworkModules::included)
                .forEach((module) -> propertyFileNames.addAll(module.getPropertyFiles()));
        propertyFileNames.addAll(configurer.getPropertyFiles());
        return propertyFileNames;
    }

    // Turns on the modules that the selected modules depend on.
    public static VxFrameworkConfigurer adjustDependencyLibrary(VxFrameworkConfigurer configurer) {

        // Any data, management, servlet or security choice needs the data module. Example:
        // selecting only security JWT sets data here, net in the next step, the servlet module
        // after that and data Redis at the end.
        if (configurer.isIncludeDataJpa() ||
                configurer.isIncludeDataMybatis() ||
                configurer.isIncludeDataRedis() ||
                configurer.isIncludeManagementBo() ||
                configurer.isIncludeManagementCore() ||
                configurer.isIncludeWebServlet() ||
                configurer.isIncludeWebServletRest() ||
                configurer.isIncludeWebServletView() ||
                configurer.isIncludeSecurity() ||
                configurer.isIncludeSecurityJwt()
        )
            configurer.setIncludeData(true);

        // Runs after the data step so that modules pulling in data also pull in net.
        if (configurer.isIncludeData())
            configurer.setIncludeNet(true);

        if (configurer.isIncludeManagementBo() ||
                configurer.isIncludeManagementCore() ||
                configurer.isIncludeWebServletRest() ||
                configurer.isIncludeWebServletView() ||
                configurer.isIncludeSecurity() ||
                configurer.isIncludeSecurityJwt())
            configurer.setIncludeWebServlet(true);

        // Management modules need both the REST and the view servlet modules.
        if (configurer.isIncludeManagementBo() ||
                configurer.isIncludeManagementCore()) {
            configurer.setIncludeWebServletRest(true);
            configurer.setIncludeWebServletView(true);
        }

        // Set last, but the first step already switched data on for security, so no second pass is
        // needed; calling again changes no flag.
        if (configurer.isIncludeSecurity() || configurer.isIncludeSecurityJwt())
            configurer.setIncludeDataRedis(true);

        return configurer;
    }

    /**
     * CORE is always present, so the result is never empty. Batch, cloud and servlet tobe flags
     * are taken as given, since the adjustment never sets them.
     */
    public static EnumSet<VxFrameworkModules> getIncludedModules(VxFrameworkConfigurer configurer) {
        EnumSet<VxFrameworkModules> moduleSet = EnumSet.of(CORE);

        if (configurer.isIncludeBatch())
            moduleSet.add(BATCH);

        if (configurer.isIncludeBatchManager())
            moduleSet.add(BATCH_MANAGER);

        if (configurer.isIncludeBatchWorker())
            moduleSet.add(BATCH_WORKER);

        if (configurer.isIncludeData())
            moduleSet.add(DATA);

        if (configurer.isIncludeDataMybatis())
            moduleSet.add(DATA_MYBATIS);

        if (configurer.isIncludeDataRedis())
            moduleSet.add(DATA_REDIS);

        if (configurer.isIncludeDataJpa())
            moduleSet.add(DATA_JPA);

        // vx-mvc brings vx-web-socket and vx-web-core; the gateway brings vx-web-core.
        if (configurer.isIncludeWebServlet())
            moduleSet.addAll(EnumSet.of(WEB_SERVLET, WEB_SOCKET));

        // Cloud gateway alone adds the web core module without the servlet or socket modules.
        if (configurer.isIncludeWebServlet() || configurer.isIncludeCloudGateway())
            moduleSet.add(WEB_CORE);

        if (configurer.isIncludeWebServletRest())
            moduleSet.add(WEB_SERVLET_REST);

        if (configurer.isIncludeWebServletTobe())
            moduleSet.add(WEB_SERVLET_TOBE);

        if (configurer.isIncludeWebServletView())
            moduleSet.add(WEB_SERVLET_VIEW);

        if (configurer.isIncludeNet())
            moduleSet.add(NET);

        if (configurer.isIncludeSecurity())
            moduleSet.add(SECURITY);

        if (configurer.isIncludeSecurityJwt())
            moduleSet.add(SECURITY_JWT);

        if (configurer.isIncludeManagementCore())
            moduleSet.add(MANAGEMENT_CORE);

        if (configurer.isIncludeManagementBo())
            moduleSet.add(MANAGEMENT_BO);

        if (configurer.isIncludeCloud())
            moduleSet.add(CLOUD_CORE);

        if (configurer.isIncludeCloudGateway())
            moduleSet.add(CLOUD_GATEWAY);

        if (configurer.isIncludeCloudEurekaServer())
            moduleSet.add(CLOUD_EUREKA_SERVER);

        if (configurer.isIncludeCloudEurekaClient())
            moduleSet.add(CLOUD_EUREKA_CLIENT);

        if (configurer.isIncludeCloudAws())
            moduleSet.add(CLOUD_AWS);

        return moduleSet;
    }

}
