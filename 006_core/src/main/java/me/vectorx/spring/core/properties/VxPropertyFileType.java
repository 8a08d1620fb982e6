package me.vectorx.spring.core.properties;

/**
 * File type of additional property (message) files.
 */
public enum VxPropertyFileType {
    PROPERTIES,
    YAML
}
