/*
 * Serializable key/value string pair with generated accessors and toString, used as one task
 * instance parameter.
 */
package me.vectorx.spring.batch.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
public class VxTaskInstanceParam implements Serializable {
    private String key;
    private String value;
}
