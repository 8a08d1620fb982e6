/*
 * Binds settings under vx.data.mybatis: an enable flag, mapper location patterns to exclude, and a
 * pagination section holding a string-to-string dialect map. Lombok generates the accessors.
 */
package me.vectorx.spring.data.mybatis.properties;

import java.util.Map;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = VxDataMybatisProperties.PREFIX, ignoreUnknownFields = true)
public class VxDataMybatisProperties {
    public static final String PREFIX = "vx.data.mybatis";
    private Boolean enabled;
    private String[] excludeMapperLocationPatterns;
    private Pagination pagination;

    @Data
    public static class Pagination {
        private Map<String, String> dialect;
    }
}
