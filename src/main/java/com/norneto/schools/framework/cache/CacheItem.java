package com.norneto.schools.framework.cache;

/**
 * One cached value with the time, in epoch milliseconds, at which it expires. An item without data
 * (a cache miss) always counts as expired.
 */
public class CacheItem<T> {

    private String key;
    private T actualData;
    private long expiresAt;
    /** A cache miss that holds an empty value for its readers: no valid data, always expired. */
    private transient boolean miss;

    public CacheItem(String key, T actualData, long expiresAt) {
        this.key = key;
        this.actualData = actualData;
        this.expiresAt = expiresAt;
    }

    /**
     * Expires the config's max age from now.
     */
    public CacheItem(CacheConfig cacheConfig, T actualData) {
        this(cacheConfig.getKey(), actualData, System.currentTimeMillis() + cacheConfig.getMaxAge());
    }

    public static <T> CacheItem<T> miss(String key, T emptyData) {
        CacheItem<T> item = new CacheItem<>(key, emptyData, 0);
        item.miss = true;
        return item;
    }

    public String getKey() {
        return key;
    }

    public T getActualData() {
        return actualData;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Marks the item stale while keeping its data.
     */
    public void expire() {
        this.expiresAt = 0;
    }

    /**
     * True when data is held (a miss holds none), whatever its age.
     */
    public boolean hasValidData() {
        return actualData != null && !miss;
    }

    public boolean isExpired() {
        return miss || actualData == null || System.currentTimeMillis() >= expiresAt;
    }

    /**
     * A reload request counts as expired, so the caller fetches again.
     */
    public boolean isExpired(boolean reload) {
        return reload || isExpired();
    }

    public boolean isNotExpired() {
        return !isExpired();
    }

    public boolean isNotExpired(boolean reload) {
        return !isExpired(reload);
    }
}
