/*
 * Contract for saving templates and fetching them by template id.
 */
package me.vectorx.spring.data.text;

public interface VxTextTemplateStore {
	public void store(VxTextTemplate template);

	public VxTextTemplate load(String templateId);
}
