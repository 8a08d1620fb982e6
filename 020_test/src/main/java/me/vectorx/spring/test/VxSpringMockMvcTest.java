/*
 * Abstract base for Spring Boot tests against a mock servlet environment. Construction registers
 * framework property files plus any files a subclass supplies. Before all tests the process info
 * is created and given a system code, and before each test a fresh MockMvc is built from the web
 * context.
 */
package me.vectorx.spring.test;

import com.ulisesbocchio.jasyptspringboot.annotation.EnableEncryptableProperties;

import java.util.List;

import me.vectorx.spring.core.process.VxProcessInfoUtils;
import me.vectorx.spring.test.utils.VxTestUtils;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.result.MockMvcResultHandlers;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.MOCK)
@EnableEncryptableProperties
@AutoConfigureMockMvc
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@EnableAutoConfiguration
public abstract class VxSpringMockMvcTest extends VxAbstractSpringTest {

    @Autowired
    private WebApplicationContext ctx;

    protected MockMvc mockMvc = null;

    protected VxSpringMockMvcTest() {
        init();
    }

    private void init() {
        VxTestUtils.configureFrameworkPropertyFiles(this, additionalPropertyFiles());
    }

    /**
     * Hook called from the constructor, before subclass fields are set; null adds no extra files.
     */
    protected List<String> additionalPropertyFiles() {
        return null;
    }

    @BeforeEach
    public void setUp() {
        // Every request and response is printed, and the filter forces UTF-8 on both.
        mockMvc = MockMvcBuilders.webAppContextSetup(ctx)
                .alwaysDo(MockMvcResultHandlers.print())
                .addFilters(new CharacterEncodingFilter("UTF-8", true))
                .build();
    }

    @BeforeAll
    public void setUpTest() {
        // A non-static @BeforeAll works because of the per-class lifecycle; a missing system
        // property leaves the system code null.
        VxProcessInfoUtils.createIfNotExists();
        VxProcessInfoUtils.currentProcessInfo()
                          .setSystemCode(System.getProperty("vx.core.process-info.default-system-code"));
    }
}
