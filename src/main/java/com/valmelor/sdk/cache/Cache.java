/*
 * A generic keyed store: get, put, refresh, existence check, invalidation of one or all keys, and
 * cleanUp.
 */
package com.valmelor.sdk.cache;

public interface Cache<K, V> {

    void cleanUp();

    boolean exist(K key);

    V get(K key);

    void invalidate(K key);

    void invalidateAll();

    void put(K key, V value);

    void refresh(K key, V value);
}
