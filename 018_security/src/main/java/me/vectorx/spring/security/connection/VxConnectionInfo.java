/*
 * Describes one tracked connection: who it belongs to, the key used to spot duplicates, a shared
 * atomic counter, and the mutable duplicated and expired flags.
 */
package me.vectorx.spring.security.connection;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

public interface VxConnectionInfo extends Serializable {

  String getClientIp();

  String getUserKey();

  String getDuplicationKey();

  String getProcId();

  AtomicInteger getCheckNumber();

  boolean isDuplicated();

  void setDuplicated(boolean duplicated);

  boolean isExpired();

  void setExpired(boolean expired);

}
