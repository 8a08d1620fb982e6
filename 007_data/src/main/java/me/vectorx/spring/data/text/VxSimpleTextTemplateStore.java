/*
 * In-memory VxTextTemplateStore keyed by template id; storing the same id again replaces the
 * earlier template.
 */
package me.vectorx.spring.data.text;

import java.util.HashMap;
import java.util.Map;

public class VxSimpleTextTemplateStore implements VxTextTemplateStore {

	private final Map<String, VxTextTemplate> templateMap = new HashMap<>();

	private static final VxTextTemplate DUMMRY_TEMPLATE = VxTextTemplate.builder().templateId("").templateEngineId("")
			.content("").build();

	@Override
	public void store(VxTextTemplate template) {
		this.templateMap.put(template.getTemplateId(), template);
	}

	@Override
	public VxTextTemplate load(String templateId) {
		// Unknown ids return one shared placeholder template instead of null, so
		// VxTextTemplateProcessor can always read its fields.
		return this.templateMap.getOrDefault(templateId, DUMMRY_TEMPLATE);
	}

}
