/*
 * Around each method marked with CacheData, builds a namespace and key from the call and answers
 * from the default cache before the method runs. The namespace falls back to the method name and
 * is left in CacheContext.namespace for the same thread. The thread-local refresh flag skips the
 * cache read and forces a real call, while the read-only flag returns whatever the cache holds
 * without calling the method. Results of real calls are written back, with null and empty
 * collections stored only when null caching is on for both the namespace and the manager.
 */
package com.cyrirex.aspect;

import com.cyrirex.annotation.CacheData;
import com.cyrirex.annotation.IgnoreCache;
import com.cyrirex.cache.Cache;
import com.cyrirex.cache.CacheContext;
import com.cyrirex.cache.CacheManager;
import com.cyrirex.domain.Cacheable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
@Aspect
public class CacheAspect {
    /**
     * Set through setCacheManager; doCache dereferences it on every annotated call, so it must be
     * injected before any such call.
     */
    private CacheManager cacheManager;

    @Around("@annotation(com.cyrirex.annotation.CacheData)")
    public Object doCache(ProceedingJoinPoint pjpParam) throws Throwable {
        Signature sig = pjpParam.getSignature();
        // Non-method join points and methods without the annotation run uncached.
        if (!(sig instanceof MethodSignature)) {
            return pjpParam.proceed(pjpParam.getArgs());
        }
        CacheData cacheData = ((MethodSignature) pjpParam.getSignature())
                .getMethod().getAnnotation(CacheData.class);
        if (cacheData == null) {
            return pjpParam.proceed(pjpParam.getArgs());
        }

        String namespace = cacheData.namespace();
        if (namespace == null || namespace.equals("")) {
            namespace = ((MethodSignature) pjpParam.getSignature()).getMethod()
                    .getName();
        }
        // Set before the key is built and not cleared by this method, so TopApiLogAspect on this
        // thread can read it afterwards.
        CacheContext.namespace.set(namespace);
        // The key joins each argument's toString, and null becomes "NULL". No arguments gives the
        // key "", and a single argument its text alone. With several, each text is prefixed with
        // its length and ":", so ("ab","c") gives "2:ab1:c" and ("a","bc") gives "1:a2:bc".
        String cacheKey = "";
        if (pjpParam.getArgs() != null && pjpParam.getArgs().length > 0) {
            Annotation[][] annotations = ((MethodSignature) pjpParam
                    .getSignature()).getMethod().getParameterAnnotations();
            // Indices of parameters carrying IgnoreCache; their arguments are left out of the key,
            // so calls differing only there share one entry.
            List<Integer> ignoreList = new ArrayList<Integer>();
            for (int i = 0; i < annotations.length; i++) {
                if (annotations[i].length <= 0)
                    continue;

                for (int j = 0; j < annotations[i].length; j++) {
                    if (annotations[i][j].annotationType().equals(
                            IgnoreCache.class)) {
                        ignoreList.add(i);
                    }
                }
            }
            int i = 0;
            // Prefixing depends on how many arguments are kept: with three arguments of which two
            // are ignored, one remains and its text is used bare.
            boolean lengthPrefixed = pjpParam.getArgs().length - ignoreList.size() > 1;
            for (Object obj : pjpParam.getArgs()) {
                if (ignoreList.contains(i++))
                    continue;
                // compose key
                String part = obj != null ? obj.toString() : "NULL";
                cacheKey += lengthPrefixed ? part.length() + ":" + part : part;
            }
        }
        Object value = null;
        Cache cache = cacheManager.getDefaultCache();
        boolean getAlready = false;
        // Unless refresh is on, the cache is read first; getAlready records that read so the
        // read-only branch doesn't repeat it.
        if (CacheContext.refreshFlag.get() == null
                || !CacheContext.refreshFlag.get().booleanValue()) {
            getAlready = true;
            value = cache.get(namespace, cacheKey);
        }

        // 只读缓存的
        if (CacheContext.onlyReadCache.get() != null
                && CacheContext.onlyReadCache.get().booleanValue()) {
            // Read-only mode returns the cached value, possibly null, and never calls the target
            // method, even under refresh.
            if (!getAlready) {
                value = cache.get(namespace, cacheKey);
            }
            return value;
        }
        // 一般是取过数据的
        if (value != null) {
            return value;
        }

        // 缓存null,但是判断缓存里是否有这个值，如果都是null且缓存里找不到就是有问题的时候就要重新刷一次
        if (Cache.isCacheIfNull(namespace)
                && cacheManager.isCacheableIfNull()
                && cache.exists(namespace, cacheKey)
                && (CacheContext.refreshFlag.get() == null || !CacheContext.refreshFlag
                        .get().booleanValue())) {
            // A stored null counts as a hit here: exists tells a cached null from a missing key,
            // so the method isn't called again.
            return value;
        }
        // get out of cache
        value = pjpParam.proceed(pjpParam.getArgs());

        // A zero interval makes Cache.put expire the entry at the end of the day; a Cacheable
        // result reporting false is returned but not stored.
        if (value == null) {
            if (Cache.isCacheIfNull(namespace) && cacheManager.isCacheableIfNull()) {
                cache.put(namespace, cacheKey, value, cacheData.interval());
            }
        } else if (value instanceof Collection && ((Collection) value).isEmpty()) {
            if (Cache.isCacheIfNull(namespace) && cacheManager.isCacheableIfNull()) {
                cache.put(namespace, cacheKey, value, cacheData.interval());
            }
        } else if (!(value instanceof Cacheable) || ((Cacheable) value).isCacheable()) {
            cache.put(namespace, cacheKey, value, cacheData.interval());
        }
        return value;
    }

    public void setCacheManager(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }
}
