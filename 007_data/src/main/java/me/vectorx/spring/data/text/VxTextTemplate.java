/*
 * Value object naming a template, the engine that renders it, and its text.
 */
package me.vectorx.spring.data.text;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class VxTextTemplate {
    private String templateId;
    private String templateEngineId;
    private String content;
}
