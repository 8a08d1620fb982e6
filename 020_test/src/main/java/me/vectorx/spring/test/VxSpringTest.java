/*
 * Abstract base for Spring Boot tests without a web environment: it registers framework property
 * files on construction and prepares process info before all tests.
 */
package me.vectorx.spring.test;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.util.List;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@SpringBootConfiguration(proxyBeanMethods = false)
@EnableEncryptableProperties
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@EnableAutoConfiguration
public abstract class VxSpringTest extends VxAbstractSpringTest {

    protected VxSpringTest() {
        init();
    }

    private void init() {
        VxTestUtils.configureFrameworkPropertyFiles(this, additionalPropertyFiles());
    }

    /**
     * Called during construction, before subclass fields are set; null adds no extra files.
     */
    protected List<String> additionalPropertyFiles() {
        return null;
    }

    @BeforeAll
    public void setUpTest() {
        // Runs once per class thanks to the per-class lifecycle; an unset system property gives a
        // null system code.
        VxProcessInfoUtils.createIfNotExists();
        VxProcessInfoUtils.currentProcessInfo()
                          .setSystemCode(System.getProperty("vx.core.process-info.default-system-code"));
    }

}
