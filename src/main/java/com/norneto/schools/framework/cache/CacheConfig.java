package com.norneto.schools.framework.cache;

/**
 * A cache key with the maximum age, in milliseconds, of the entries stored under it.
 */
public class CacheConfig {

    private String key;
    private long maxAge;

    public CacheConfig(String key, long maxAge) {
        this.key = key;
        this.maxAge = maxAge;
    }

    /**
     * Same max age under a key scoped to one id, e.g. "school_year_classes" and 7 give
     * "school_year_classes_7".
     */
    public CacheConfig clone(Object id) {
        return new CacheConfig(key + "_" + id, maxAge);
    }

    public String getKey() {
        return key;
    }

    public long getMaxAge() {
        return maxAge;
    }
}
