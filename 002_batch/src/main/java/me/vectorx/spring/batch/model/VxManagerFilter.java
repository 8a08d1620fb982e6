/*
 * Optional criteria for selecting managers by enabled flag, hostname and manager id.
 */
package me.vectorx.spring.batch.model;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
public class VxManagerFilter {

    private Boolean enabled;
    private String hostname;
    private String mngrId;

}
