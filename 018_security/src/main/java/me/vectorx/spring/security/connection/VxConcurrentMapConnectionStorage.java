/*
 * Keeps connection records in memory, keyed by a string, in a map that is safe for concurrent
 * threads. Lookups by duplication key and the full listing both scan every stored value and return
 * a new list.
 */
package me.vectorx.spring.security.connection;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class VxConcurrentMapConnectionStorage<T extends VxConnectionInfo>
    implements VxConnectionStorage<T> {

  /**
   * ConcurrentHashMap rejects null keys and values, so add, get, contains and remove all need a
   * non-null key.
   */
  protected final Map<String, T> sessionMap = new ConcurrentHashMap<String, T>();

  @Override
  public boolean contains(String key) {
    return this.sessionMap.containsKey(key);
  }

  @Override
  public void add(String key, T connection) {
    // Adding under an existing key replaces the earlier connection without notice.
    this.sessionMap.put(key, connection);
  }

  @Override
  public void remove(String key) {
    this.sessionMap.remove(key);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get(String key) {
    return (T) this.sessionMap.get(key);
  }

  @Override
  public List<T> getByDuplicationKey(String duplicationKey) {
    // Calls equals on each stored connection's own duplication key, so every stored record must
    // return a non-null one; with no match the result is an empty list.
    return getAll().stream()
        .filter(e -> e.getDuplicationKey().equals(duplicationKey))
        .collect(Collectors.toList());
  }

  @Override
  public List<T> getAll() {
    // The list is a snapshot; the map's iteration is weakly consistent, so connections added or
    // removed during the scan may or may not appear.
    return this.sessionMap.entrySet()
        .stream()
        .map(row -> {
          return row.getValue();
        })
        .collect(Collectors.toList());
  }

}
