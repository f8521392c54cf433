/*
 * Maps container names to LocalCacheContainer instances, and to their descriptions, in two static
 * maps filled by each container's constructor. Its name-based lookups list the containers, list
 * one container's entries and mark entries stale. Unknown names give empty lists or do nothing.
 */
package com.cyrirex.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * LocalCacheContainer的注册处
 */
public class LocalCacheContainerRegistry {

	private static Map<String,LocalCacheContainer<?>> localCacheContainerMap = new HashMap<String, LocalCacheContainer<?>>(32);
	
	private static Map<String,String> descriptionMap = new HashMap<String,String>();

	public static void registry(String name,String description,LocalCacheContainer<?> localCacheContainer){
		// Registering a name that already exists overwrites its entry in both maps.
		descriptionMap.put(name, description);
		localCacheContainerMap.put(name, localCacheContainer);
	}

	public static List<ContainerInfoDTO> getCacheContainerInfo() {
		List<ContainerInfoDTO> list = new ArrayList<ContainerInfoDTO>();
		if(CollectionUtils.isEmpty(localCacheContainerMap)){
			return list;
		}
		for(String key:localCacheContainerMap.keySet()){
			ContainerInfoDTO dto = new ContainerInfoDTO();
			dto.setName(key);
			dto.setDescription(descriptionMap.get(key));
			if(localCacheContainerMap.get(key)!=null){
				// The count comes from the container's live key set, so it reflects evictions up
				// to the moment of the call.
				dto.setKeySize(localCacheContainerMap.get(key).getKeys().size());
			}else{
				dto.setKeySize(0);
			}
			list.add(dto);
		}
		return list;
	}

	public static List<CacheBeanDTO> getCacheObjects(String name) {
		// A missing name, or a container with no entries, yields a new empty list.
		if((localCacheContainerMap!=null) && (localCacheContainerMap.get(name)!=null) && (!CollectionUtils.isEmpty(localCacheContainerMap.get(name).getCacheBeanDTO()))){
			return localCacheContainerMap.get(name).getCacheBeanDTO();
		}
		return new ArrayList<CacheBeanDTO>();
	}

	public static void refresh(String name, String key) {
		if(localCacheContainerMap==null){
			return;
		}
		LocalCacheContainer<?> container = localCacheContainerMap.get(name);
		if(localCacheContainerMap.get(name)==null){
			return;
		}else{
			// Delegates to the container, which leaves keys it does not hold untouched.
			container.refresh(key);
		}
	}

	public static void refreshAll(String name) {
		if(localCacheContainerMap==null){
			return;
		}
		LocalCacheContainer<?> container = localCacheContainerMap.get(name);
		if(localCacheContainerMap.get(name)==null){
			return;
		}else{
			// Every entry currently in the named container is marked, not just one key.
			container.refreshAll();
		}
	}
}
