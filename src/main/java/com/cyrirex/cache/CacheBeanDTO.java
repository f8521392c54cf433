package com.cyrirex.cache;

/**
 * One entry of a LocalCacheContainer: its key, when it was loaded, its refresh period in minutes
 * and the seconds left in that period.
 */
public class CacheBeanDTO {
	private String key;
	private String createTime;
	private int minutes;
	private long surplus;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	public long getSurplus() {
		return surplus;
	}

	public void setSurplus(long surplus) {
		this.surplus = surplus;
	}
}
