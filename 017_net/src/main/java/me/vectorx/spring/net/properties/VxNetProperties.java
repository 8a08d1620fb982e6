/*
 * Binds vx.net.mails.<key>.* configuration into a map of Properties, each later turned into a mail
 * session under that key.
 */
package me.vectorx.spring.net.properties;

import java.util.Map;
import java.util.Properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 邮箱配置
 *
 * @see VxNetProperties#mails
 */
@Data
@ConfigurationProperties(value = VxNetProperties.PREFIX, ignoreUnknownFields = true)
public class VxNetProperties {

  public static final String PREFIX = "vx.net";

  private Map<String, Properties> mails;
}
