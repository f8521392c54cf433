/*
 * Keeps an in-process, size-bounded map of named cache entries and reloads an entry through a
 * caller-supplied InternalCacheInitializer when it is missing, holds null or is older than the
 * caller's refresh period. Each instance registers itself with LocalCacheContainerRegistry when it
 * is built. The registry's refresh calls reach the package-private methods here, which mark
 * entries stale or report them as CacheBeanDTOs. Reads go to the map without locking. Only a
 * reload takes a lock from the locks array and checks staleness again, so callers racing on one
 * key normally run the initializer once.
 */
package com.cyrirex.cache;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;
import com.cyrirex.domain.CacheObject;
import com.cyrirex.utils.ConcurrentUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 参考{@link RefreshLocalCacheManager}
 * @param <T>
 */
public class LocalCacheContainer<T> {

	private Log log = LogFactory.getLog(LocalCacheContainer.class);

	public LocalCacheContainer(String name) {
		// Defaults to 8 locks and a capacity of 128 entries.
		this(name,"",8,128);
	}

	public LocalCacheContainer(String name, String description) {
		this(name,description,8,128);
	}

	// init:初始化lock数组
	public LocalCacheContainer(String name, int lockNum) {
		// Capacity grows with the lock count, e.g. 4 locks give room for 64 entries.
		this(name,"",lockNum,lockNum*16);
	}

	public LocalCacheContainer(String name, int lockNum, int maxSize) {
		this(name,"",lockNum,maxSize);
	}

	public LocalCacheContainer(String name, String description, int lockNum,
			int maxSize) {
		// Registration happens first and goes by name, so a later container built with the same
		// name replaces this one in the registry.
		LocalCacheContainerRegistry.registry(name, description, this);
		locks = ConcurrentUtils.createArray(lockNum);
		// This is a weighted capacity; with the builder's default weigher each entry weighs one,
		// and least recently used entries are evicted once maxSize is exceeded.
		caches = new ConcurrentLinkedHashMap.Builder<String, CacheObject<T>>()
				.maximumWeightedCapacity(maxSize).build();
	}

	private Object[] locks = null;
	private ConcurrentLinkedHashMap<String,CacheObject<T>> caches = null;	//ConcurrentLinkedHashMap是谷歌提供的快速、简单并且轻巧的类库，该类库是通过双链表提供了高性能并发吞吐量的链表散列映射
	
	

    /**
     * 定期刷新(提供刷新时间)
     * 
     * @param key 缓存编码
     * @param refreshPeriodInMinutes 缓存刷新间隔时间（分钟）
     * @param internalCacheInitializer 缓存初始化器
     */
	public T getFromCache(String key,int refreshPeriodInMinutes,InternalCacheInitializer<T> internalCacheInitializer){
		if(internalCacheInitializer == null){
			throw new RuntimeException("数据初始化器不能为空");
		}
		CacheObject<T> object = caches.get(key);
		if (needRefresh(object,refreshPeriodInMinutes)) {
			// Keys that map to the same lock wait on each other while loading; the second lookup
			// inside the lock lets a thread that waited skip a load another thread has just
			// finished.
			synchronized (ConcurrentUtils.getKeyHashLock(key, locks)) {//获取对应key的锁
				object = caches.get(key);
				if (needRefresh(object,refreshPeriodInMinutes)) {
					if(object!=null && object.getCache()!=null){
						// Moving the timestamp forward before the load makes readers at the
						// unlocked first check treat the old value as fresh and return it, instead
						// of blocking while the initializer runs.
						object.setTimestamp(System.currentTimeMillis());
					}
					T cacheValue = internalCacheInitializer.getInternalCacheValue();	//通过初始化器获取缓存值
					if (object == null) {
						object = new CacheObject<T>();
					}
					object.setCache(cacheValue);
					object.setRefreshPeriod(refreshPeriodInMinutes);
					object.setTimestamp(System.currentTimeMillis());
					// Put back even when the object was already present, so an entry evicted
					// during the load is restored.
					caches.put(key, object);
				}
			}
		}

		// object is non-null here: either the first check found a fresh entry, or the locked block
		// created or refilled one.
		return object.getCache();
	}

	/**
	 * An entry needs loading when it is absent or holds null; otherwise, unless
	 * CacheContext.refreshFlag is true, it goes stale once its age reaches the period, e.g. a
	 * 5-minute period allows 300000 ms, so an entry 240000 ms old is kept.
	 */
	private boolean needRefresh(CacheObject<T> object,int refreshPeriodInMinutes) {
		boolean result = true;
		if(object == null || object.getCache()==null){
			return result;
		}
		if((CacheContext.refreshFlag.get()==null || !CacheContext.refreshFlag.get())){//未设置主动刷新标志时才按时间判断
			long expirationTime = object.getTimestamp();
			if ((System.currentTimeMillis() - expirationTime) < (refreshPeriodInMinutes * 60 * 1000L))  { 
				result = false;
			}
		}
		
		return result;
	}

	public static abstract class InternalCacheInitializer<T>{
		public abstract T getInternalCacheValue();
	}

	Set<String> getKeys() {
		if(caches!=null){
			return caches.keySet();
		}else{
			return new HashSet<String>();
		}
	}

	CacheBeanDTO getCacheBeanDTOByKey(String key) {
		if(caches == null){
			return null;
		}
		CacheObject<T> obj = caches.get(key);
		if(obj != null){
			CacheBeanDTO dto = new CacheBeanDTO();
			Date date = new Date(obj.getTimestamp());
			dto.setCreateTime(date==null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
			dto.setKey(key);
			dto.setMinutes(obj.getRefreshPeriod());
			// Seconds left before expiry, negative once overdue: a 10-minute period with 125 s
			// elapsed gives 600 - 125 = 475.
			dto.setSurplus(obj.getRefreshPeriod()*60 - (System.currentTimeMillis() - obj.getTimestamp())/1000);//剩余时间（秒）
			return dto;
		}else{
			return null;
		}
	}

	void refresh(String key) {
		if(caches != null){
			CacheObject<T> obj = caches.get(key);
			if(obj != null){
				// The entry is not removed; its staleness is left to CacheObject's own marking.
				obj.setOutOfDateImediately();
			}
		}
	}

	void refreshAll() {
		if(caches != null){
			Set<String> keys = caches.keySet();
			for (String key : keys) {
				CacheObject<T> obj = caches.get(key);
				if(obj != null){
					obj.setOutOfDateImediately();
				}
			}
		}
	}

	List<CacheBeanDTO> getCacheBeanDTO() {
		List<CacheBeanDTO> dtoList = new ArrayList<CacheBeanDTO>();
		if(caches == null){
			return dtoList;
		}
		log.error("get keys:"+caches.keySet());
		// A key evicted between listing and lookup yields null and is skipped.
		for(String key:caches.keySet()){
			CacheBeanDTO dto = getCacheBeanDTOByKey(key);
			if(dto != null){
				dtoList.add(dto);
			}
		}
		return dtoList;
	}

}
