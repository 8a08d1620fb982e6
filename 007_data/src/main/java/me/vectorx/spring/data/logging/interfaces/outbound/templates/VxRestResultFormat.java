/*
 * Selects how request bodies are serialized and which Content-Type is set.
 */
package me.vectorx.spring.data.logging.interfaces.outbound.templates;

public enum VxRestResultFormat {

    JSON,
    XML
}
