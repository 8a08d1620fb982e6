package me.vectorx.spring.data.text;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;

class VxTextTemplateProcessorTest {

    @Test
    void templateIsRenderedByItsEngine() {
        VxSimpleTextTemplateStore templateStore = new VxSimpleTextTemplateStore();
        templateStore.store(VxTextTemplate.builder().templateId("greet")
                .templateEngineId(VxStringSubstituteTextTemplateEngine.ENGINE_ID)
                .content("Hello ${name}, you have ${count} files. ${unknown}").build());
        VxTextTemplateProcessor processor = VxTextTemplateProcessor.builder()
                .templateStore(templateStore).engineStore(new VxTextTemplateEngineStore()).build();

        assertThat(processor.process(Map.of("name", "vx", "count", 3), "greet"))
                .isEqualTo("Hello vx, you have 3 files. ${unknown}");
        // unknown template id: empty text, no exception
        assertThat(processor.process(Map.of("name", "vx"), "missing")).isEmpty();
    }
}
