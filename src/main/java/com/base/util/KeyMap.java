package com.base.util;

import java.util.IdentityHashMap;

/**
 * Maps objects, by identity, to values; get gives null for a key that was never put.
 */
public class KeyMap {
  private final IdentityHashMap<Object, Object> map = new IdentityHashMap<>();

  public Object get(Object key) {
    return map.get(key);
  }

  public void put(Object key, Object value) {
    map.put(key, value);
  }
}
