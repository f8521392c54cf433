/*
 * Carries what the container registry reports about one local cache container: its name, its
 * description and how many keys it holds, set and read through plain accessors.
 */
package com.cyrirex.cache;

/**
 * A registered LocalCacheContainer: its name, description and number of keys.
 */
public class ContainerInfoDTO {
	private String name;
	private String description;
	private int keySize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}
}
