/*
 * Binds configuration keys under the vx.data prefix into nested settings groups for the procedure
 * manager, table-mapping exclusions, and interface and query logging. Each nested group object is
 * created eagerly, so its getter returns a usable instance even when no key for it is set. Unknown
 * keys are ignored during binding.
 */
package me.vectorx.spring.data.properties;

import java.util.List;
import java.util.Map;

import lombok.Data;

import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceInfo;
import me.vectorx.spring.data.logging.interfaces.info.VxInterfaceLogType;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(value = VxDataProperties.PREFIX, ignoreUnknownFields = true)
public class VxDataProperties {

    /**
     * Binding prefix: a key such as vx.data.logging.query.enabled binds to logging.query.enabled
     * below.
     */
    public static final String PREFIX = "vx.data";

    private ProcedureManagerInfo procedureManager = new VxDataProperties.ProcedureManagerInfo();
    private TableMapping tableMapping = new VxDataProperties.TableMapping();
    private LoggingInfo logging = new LoggingInfo();

    @Data
    public static class ProcedureManagerInfo {
        private boolean enabled = false;
    }

    @Data
    public static class TableMapping {
        private String[] excludeClasses = {};
    }

    @Data
    public static class LoggingInfo {
        private InterfacesInfo interfaces = new InterfacesInfo();
        private QueryInfo query = new QueryInfo();

        @Data
        public static class InterfacesInfo {
            private boolean enabled = false;
            private Integer maxLength = 0;
            /**
             * Unlike the nested groups, info and successCodes stay null when not configured, so
             * readers must handle null.
             */
            private Map<String, VxInterfaceInfo> info;
            private List<String> successCodes;
            private DefaultsInfo defaults = new DefaultsInfo();
            private FilterInfo filter = new FilterInfo();

            @Data
            public static class DefaultsInfo {
                private Boolean enabled = false;
                private VxInterfaceLogType logType = VxInterfaceLogType.ON_ERROR;
                /**
                 * The defaults group holds its own FilterInfo, separate from the filter field
                 * above, so each binds independently.
                 */
                private FilterInfo filter = new FilterInfo();
            }

            @Data
            public static class FilterInfo {
                /**
                 * Both arrays stay null, not empty, unless configured.
                 */
                private String[] excludeUrls;
                private String[] includeUrls;
            }
        }

        @Data
        public static class QueryInfo {
            private Boolean enabled = false;
            private Long maxLength = 0L;

            private Boolean excludeFramework = false;
        }
    }
}
