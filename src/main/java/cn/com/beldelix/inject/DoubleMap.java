/*
 * Stores values under a pair of keys as a thread-safe map of maps. The first key selects an inner
 * map, and the second key selects a value in it. An inner map is created on the first put for its
 * first key. It is dropped once remove(key1, key2) empties it.
 */
package cn.com.beldelix.inject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 两个key定位一个元素的dictionary
 */
public class DoubleMap<Key1, Key2, Value> {

    private final ConcurrentHashMap<Key1, ConcurrentHashMap<Key2, Value>> mDoubleHashMap;

    public DoubleMap() {
        mDoubleHashMap = new ConcurrentHashMap<Key1, ConcurrentHashMap<Key2, Value>>();
    }

    /**
     * Any null argument makes this a silent no-op, since ConcurrentHashMap rejects null keys and
     * values; putting an existing pair again replaces its value.
     */
    public void put(Key1 key1, Key2 key2, Value value) {
        if (key1 == null || key2 == null || value == null) {
            return;
        }

        if (mDoubleHashMap.containsKey(key1)) {
            ConcurrentHashMap<Key2, Value> key2Map = mDoubleHashMap.get(key1);
            if (key2Map != null) {
                key2Map.put(key2, value);
            } else {
                key2Map = new ConcurrentHashMap<Key2, Value>();
                key2Map.put(key2, value);
                mDoubleHashMap.put(key1, key2Map);
            }
        } else {
            final ConcurrentHashMap<Key2, Value> key2Map = new ConcurrentHashMap<Key2, Value>();
            key2Map.put(key2, value);
            mDoubleHashMap.put(key1, key2Map);
        }
    }

    public Set<Key1> getFirstKeys() {
        return mDoubleHashMap.keySet();
    }

    /**
     * Returns the live inner map, not a copy, so changes made through it show up in this map; null
     * when the first key is absent.
     */
    public ConcurrentHashMap<Key2, Value> get(Key1 key1) {
        return mDoubleHashMap.get(key1);
    }

    public Value get(Key1 key1, Key2 key2) {
        ConcurrentHashMap<Key2, Value> key2Map = mDoubleHashMap.get(key1);
        return key2Map == null ? null : key2Map.get(key2);
    }

    public Collection<Value> getAllValues(Key1 key1) {
        ConcurrentHashMap<Key2, Value> key2Map = mDoubleHashMap.get(key1);
        return key2Map == null ? null : key2Map.values();
    }

    /**
     * Copies every value into a new list, one inner map after another; the key set of a
     * ConcurrentHashMap is never null, so an empty map yields an empty list, not null.
     */
    public Collection<Value> getAllValues() {
        Collection<Value> result = null;
        Set<Key1> key1Set = mDoubleHashMap.keySet();
        if (key1Set != null) {
            result = new ArrayList<Value>();
            for (Key1 key1 : key1Set) {
                Collection<Value> values = mDoubleHashMap.get(key1).values();
                if (values != null) {
                    result.addAll(values);
                }
            }
        }

        return result;
    }

    public boolean containsKey(Key1 key1, Key2 key2) {
        if (mDoubleHashMap.containsKey(key1)) {
            return mDoubleHashMap.get(key1).containsKey(key2);
        } else {
            return false;
        }
    }

    public boolean containsKey(Key1 key1) {
        return mDoubleHashMap.containsKey(key1);
    }

    /**
     * Counts values, not first keys: for {a: {x, y}, b: {z}} the sum is 2 + 1 = 3.
     */
    public int size() {
        if (mDoubleHashMap.size() == 0) {
            return 0;
        }
        int result = 0;
        Collection<ConcurrentHashMap<Key2, Value>> all = mDoubleHashMap
                .values();
        for (ConcurrentHashMap<Key2, Value> key2Value : all) {
            result = result + key2Value.size();
        }
        return result;
    }

    public void remove(Key1 key1) {
        mDoubleHashMap.remove(key1);
    }

    /**
     * Removing the last second key of a first key also drops that first key, so containsKey(key1)
     * turns false.
     */
    public void remove(Key1 key1, Key2 key2) {
        ConcurrentHashMap<Key2, Value> key2Map = mDoubleHashMap.get(key1);
        if (key2Map != null) {
            key2Map.remove(key2);
        }

        if (key2Map == null || key2Map.isEmpty()) {
            mDoubleHashMap.remove(key1);
        }
    }

    /**
     * Each inner map is emptied before the outer map is cleared, so a caller still holding one
     * from get(key1) sees it empty too.
     */
    public void clear() {
        if (mDoubleHashMap.size() > 0) {
            Collection<ConcurrentHashMap<Key2, Value>> all = mDoubleHashMap
                    .values();
            for (ConcurrentHashMap<Key2, Value> key2Value : all) {
                key2Value.clear();
            }
            mDoubleHashMap.clear();
        }
    }
}
