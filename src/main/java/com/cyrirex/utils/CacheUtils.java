/*
 * Reports whether CacheContext.refreshFlag currently holds true; an unset (null) flag is treated
 * the same as false.
 */
package com.cyrirex.utils;

import com.cyrirex.cache.CacheContext;

public class CacheUtils {
    
    /**
     * 获取是否需要忽略缓存的标识
     */
    public static final boolean isRefreshFlag(){
        if(CacheContext.refreshFlag.get() != null && CacheContext.refreshFlag.get()== true){
            return true;
        }
        return false;
    }
}
