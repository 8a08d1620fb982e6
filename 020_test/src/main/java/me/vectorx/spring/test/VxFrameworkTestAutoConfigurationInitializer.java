/*
 * Excludes the auto-configuration classes of framework modules a test did not select, by rewriting
 * spring.autoconfigure.exclude before the context refreshes. It reads the configurer that the
 * framework test constructor placed in the holder, so that constructor must run first.
 */
package me.vectorx.spring.test;

import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import me.vectorx.spring.core.vx.VxFrameworkModules;
import me.vectorx.spring.test.utils.VxFrameworkConfigurer;
import me.vectorx.spring.test.utils.VxFrameworkConfigurerContextHolder;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ConfigurableApplicationContext;

@Slf4j
public class VxFrameworkTestAutoConfigurationInitializer
        implements ApplicationContextInitializer<ConfigurableApplicationContext> {

    @Override
    public void initialize(ConfigurableApplicationContext applicationContext) {
        // Adjusting again changes no flag on an already adjusted configurer, since one pass
        // reaches a fixed point.
        VxFrameworkConfigurer configurer =
                VxTestConfigurationSupport.adjustDependencyLibrary(VxFrameworkConfigurerContextHolder.get());
        List<String> disabledAutoConfigureClass = VxFrameworkModules.excludeAutoConfigurationClassNames(
                VxTestConfigurationSupport.getIncludedModules(configurer));

        String existsProps = applicationContext.getEnvironment()
                                               .getProperty("spring.autoconfigure.exclude");

        String excludeClasses = disabledAutoConfigureClass.stream()
                                                          .collect(Collectors.joining(","));

        // Example: existing a.X and module classes b.Y and c.Z give a.X,b.Y,c.Z; an empty module
        // list keeps a.X alone with no trailing comma.
        if (StringUtils.isNotEmpty(existsProps))
            excludeClasses = existsProps + (disabledAutoConfigureClass.size() > 0 ? "," : "") + excludeClasses;

        VxTestUtils.addPropertyToEnvironment(applicationContext, "spring.autoconfigure.exclude", excludeClasses);

        log.info("exclude autoconfiguration classes : {}", excludeClasses);

    }
}
