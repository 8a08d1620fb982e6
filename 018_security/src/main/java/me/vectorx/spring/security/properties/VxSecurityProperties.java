package me.vectorx.spring.security.properties;

import java.util.List;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Configuration properties for security.
 * <p>
 * Can be configured like:
 * <pre>
 * {@code
 * vx:
 *   security:
 *     xss:
 *       enabled: true
 *       excludeRequestUrlPatterns:
 *         - "^/api/.."
 * }
 * </pre>
 *
 * <ul>
 *   <li>{@code vx.security.xss} - Xss filter</li>
 * </ul>
 */
@Data
@ConfigurationProperties(value = VxSecurityProperties.PREFIX, ignoreUnknownFields = true)
public class VxSecurityProperties {

  /**
   * Prefix that this class binds under; the YAML example above sits beneath it.
   */
  public static final String PREFIX = "vx.security";
  private Xss xss;

  /**
   * enabled is a primitive, so the filter stays off when the key is absent, while
   * excludeRequestUrlPatterns is then null.
   */
  @Data
  public static class Xss {

    /**
     * Whether Xss filter is enabled.
     */
    private boolean enabled;

    /**
     * List of url patterns which is excluded in Xss.
     */
    private List<String> excludeRequestUrlPatterns;

  }

}
