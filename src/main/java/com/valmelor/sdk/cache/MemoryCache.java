/*
 * Keeps cache entries in an insertion-ordered map with no size limit or expiry. Both put and
 * refresh overwrite any earlier value for the key, and both cleanUp and invalidateAll empty the
 * whole map.
 */
package com.valmelor.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, V> implements Cache<K, V> {
    private final Map<K, V> entries;

    public MemoryCache() {
        entries = new LinkedHashMap<K, V>();
    }

    @Override
    public void cleanUp() {
        entries.clear();
    }

    @Override
    public boolean exist(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V get(K key) {
        // Returns null both for a missing key and for a key stored with a null value; exist tells
        // these apart.
        return entries.get(key);
    }

    @Override
    public void invalidate(K key) {
        try {
            entries.remove(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void invalidateAll() {
        entries.clear();
    }

    @Override
    public void put(K key, V value) {
        entries.put(key, value);
    }

    @Override
    public void refresh(K key, V value) {
        entries.put(key, value);
    }
}
