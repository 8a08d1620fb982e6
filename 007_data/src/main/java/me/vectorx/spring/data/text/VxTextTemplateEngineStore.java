/*
 * Registry of rendering engines keyed by engine id, preloaded with the StringSubstitute engine by
 * the constructor. Storing an engine under an existing id replaces the earlier one.
 */
package me.vectorx.spring.data.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VxTextTemplateEngineStore {

	private final Map<String, VxTextTemplateEngine> engineMap = new HashMap<>();
	private final VxTextTemplateEngine DUMMY_ENGINE = new VxTextTemplateEngine() {
		@Override
		public String getEngineId() {
			return "";
		}

		@Override
		public String render(Object model, String templateText) {
			return "";
		}
	};

	public VxTextTemplateEngineStore() {
		store(new VxStringSubstituteTextTemplateEngine());
	}

	public void store(VxTextTemplateEngine engine) {
		this.engineMap.put(engine.getEngineId(), engine);
	}

	public VxTextTemplateEngine load(String engineId) {
		// An unknown id yields a fallback engine whose render always returns an empty string, so
		// lookups never return null.
		return this.engineMap.getOrDefault(engineId, DUMMY_ENGINE);
	}

	public List<VxTextTemplateEngine> getEngineList() {
		// Returns a copy, so changes to the list do not alter the registry.
		return new ArrayList<VxTextTemplateEngine>(this.engineMap.values());
	}
}
