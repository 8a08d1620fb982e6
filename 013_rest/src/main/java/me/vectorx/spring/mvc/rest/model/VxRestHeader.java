/*
 * Holds the request header that Jackson binds: paging fields and a channel code map to named
 * properties, while any other JSON field is collected by the any-setter into properties and
 * written back out by the any-getter as top-level fields.
 */
package me.vectorx.spring.mvc.rest.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.validation.constraints.PositiveOrZero;

import lombok.Getter;
import lombok.Setter;

import me.vectorx.spring.data.domains.VxPaginationRequest;

@JsonDeserialize(as = VxRestHeader.class)
public class VxRestHeader implements VxPaginationRequest {

    /**
     * A key that arrives twice keeps the last value, since put overwrites.
     */
    private Map<String, Object> properties = new HashMap<>();

    @JsonAnySetter
    public void setProperties(String key, Object value) {
        this.properties.put(key, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getProperties() {
        return this.properties;
    }

    @Getter
    @Setter
    private Integer currentPage = 0;
    @Getter
    @Setter
    @PositiveOrZero
    private Integer pageSize = 0;
    @Getter
    @Setter
    private Integer totalRecords = 0;
    @Getter
    @Setter
    private List<Order> orders;

    @Getter
    @Setter
    private String chnlCd;

}
