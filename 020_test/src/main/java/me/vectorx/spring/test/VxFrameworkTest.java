/*
 * Boots a Spring context for framework tests that pick framework modules through a configurer. The
 * constructor takes the configurer from the overridable configurer() hook and publishes it through
 * the context holder. It then switches on dependent modules and writes system properties for extra
 * config locations, the jasypt password and active profiles. When the context is built, the
 * initializer reads the same holder to exclude auto-configuration of modules left out. Helpers
 * build standalone MockMvc instances for single controllers.
 */
package me.vectorx.spring.test;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.Filter;

import me.vectorx.spring.test.utils.VxFrameworkConfigurer;
import me.vectorx.spring.test.utils.VxFrameworkConfigurerContextHolder;

import org.junit.jupiter.api.TestInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.test.web.servlet.setup.StandaloneMockMvcBuilder;
import org.springframework.web.filter.CharacterEncodingFilter;

/**
 * The class itself is the boot configuration, and with the per-class lifecycle one instance serves
 * all tests, so the constructor's setup runs once per class.
 */
@SpringBootTest(classes = VxFrameworkTest.class)
@EnableAutoConfiguration
@EnableEncryptableProperties
@ContextConfiguration(initializers = {VxFrameworkTestAutoConfigurationInitializer.class})
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public class VxFrameworkTest {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    protected VxFrameworkConfigurer configurer = null;

    protected VxFrameworkTest() {
        // Runs during construction, so a subclass override of configurer() executes before the
        // subclass's own fields are initialized and must not rely on them.
        initializeConfigurer();
    }

    private void initializeConfigurer() {
        VxFrameworkConfigurer configurer = configurer();
        // The initializer later reads this holder, so it must be set before the Spring context is
        // created.
        VxFrameworkConfigurerContextHolder.set(configurer);
        this.configurer = VxTestConfigurationSupport.adjustDependencyLibrary(configurer);

        String propertySourceFileNames = VxTestConfigurationSupport.getFrameworkPropertySourceFileNames(this.configurer).stream()
                .map(fn -> "classpath:/" + fn)
                .collect(Collectors.joining(","));

        System.setProperty("spring.config.additional-location", propertySourceFileNames);
        System.setProperty("jasypt.encryptor.password", "<jasypt-encryptor-password>");

        List<String> activeProfiles = new ArrayList<>();
        activeProfiles.add(configurer.getActiveProfile());
        // Additional profiles come from a second configurer() call and follow the main profile in
        // order; null means none.
        if (configurer().getAddtionalProfiles() != null) {
            for (String profile : configurer().getAddtionalProfiles()) {
                activeProfiles.add(profile);
            }
        }

        String activeProfileNames = activeProfiles.stream().collect(Collectors.joining(","));
        logger.info("active profiles : {}", activeProfileNames);
        System.setProperty("spring.profiles.active", activeProfileNames);


    }

    protected VxFrameworkConfigurer configurer() {
        return new VxFrameworkConfigurer();
    }

    // Adds a forced UTF-8 encoding filter first, then the given filters in order; with no filters
    // only the encoding filter applies.
    protected MockMvc createMockMvc(Object controller, Filter... filters) {
        StandaloneMockMvcBuilder builder = MockMvcBuilders.standaloneSetup(controller);
        builder.addFilter(new CharacterEncodingFilter(StandardCharsets.UTF_8.name(), true));
        for (Filter filter : filters)
            builder.addFilters(filter);

        return builder.build();
    }

    // Bare standalone builder without the encoding filter, for callers that set filters
    // themselves.
    protected StandaloneMockMvcBuilder standalone(Object controller) {
        return MockMvcBuilders.standaloneSetup(controller);
    }

}
