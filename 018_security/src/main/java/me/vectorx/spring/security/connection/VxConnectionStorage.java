/*
 * Stores connection records by string key and lets callers look them up singly, by duplication
 * key, or all at once.
 */
package me.vectorx.spring.security.connection;

import java.util.List;

public interface VxConnectionStorage<T extends VxConnectionInfo> {

  boolean contains(String key);

  void add(String key, T connection);

  void remove(String key);

  T get(String key);

  List<T> getByDuplicationKey(String key);

  List<T> getAll();
}
