package com.common.collections;

import java.util.HashMap;

/**
 * Maps int keys to int values; get gives 0 for a key that was never put.
 */
public class IntIntMap {
    private final HashMap<Integer, Integer> map = new HashMap<>();

    public int get(final int key) {
        return map.getOrDefault(key, 0);
    }

    public void put(final int key, final int value) {
        map.put(key, value);
    }
}
