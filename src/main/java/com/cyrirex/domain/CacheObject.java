/*
 * Holds one cached value with the time it was stored and a refresh period in minutes. Nothing here
 * checks expiry, so callers compare the timestamp with the period themselves. Each constructor
 * stamps the current time unless a timestamp is passed in.
 */
package com.cyrirex.domain;

import java.io.Serializable;

/**
 * 需要缓存的对象
 *
 * @param <T> 缓存对象的类型
 */
public class CacheObject<T> implements Serializable{
    private static final long serialVersionUID = -8852884938821830832L;

    /**
     * 将该缓存置为完全过期，适用于重置该缓存
     */
    public void setOutOfDateImediately(){
        // Moves the timestamp back by exactly one period; for example, a period of 5 puts it
        // 300000 ms in the past. With the default period of 0, the timestamp is simply now.
        timestamp = System.currentTimeMillis() - refreshPeriod * 60 * 1000;
    }
    
    public CacheObject() {
        this.timestamp = System.currentTimeMillis();
    }

    public CacheObject(T cache) {
        this.timestamp = System.currentTimeMillis();
        this.t = cache;
    }

    public CacheObject(long timestamp, T t) {
        this.timestamp = timestamp;
        this.t = t;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 设置该缓存下次刷新周期（根据情况自己设定，单位为分钟）
     * 
     * @param refreshPeriod 刷新周期
     */
    public void setRefreshPeriod(int refreshPeriod) {
        this.refreshPeriod = refreshPeriod;
    }

    public int getRefreshPeriod() {
        return this.refreshPeriod;
    }

    public long timestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public T getCache() {
        return t;
    }

    public void setCache(T t) {
        this.t = t;
    }

    /**
     * 刷新周期
     * */
    private int refreshPeriod;
    /**
     * 时间戳
     * */
    private long timestamp;
    /**
     * 待缓存内容
     * */
    private T t;
}
