/*
 * Contract for a renderer: an id used for lookup, plus model-to-text rendering.
 */
package me.vectorx.spring.data.text;

public interface VxTextTemplateEngine {

	String getEngineId();

	String render(Object model, String templateText);

}
