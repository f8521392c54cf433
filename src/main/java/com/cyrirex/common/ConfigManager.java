/*
 * Holds application settings as a serializable bean of mutable fields, each exposed through a
 * getter and setter. Nothing here reads, parses or validates a value, so whoever calls the setters
 * decides every value. Fields never set keep Java defaults: null strings, 0 longs and false
 * booleans. The exception is fanliType, which starts at 1.
 */
package com.cyrirex.common;

import java.io.Serializable;

/**
 * Serializable as a whole, because every field is a String, int, long or boolean.
 */
public class ConfigManager  implements Serializable{

	/**
	 * Changing this id makes instances serialized earlier fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7462921358638547024L;
	
	
	/** 静态资源目录 分支 **/
	private String staticBranch;

	/** 静态资源保存目录 **/
	private String cdn; 
	
	
	/** 淘宝登陆的URL**/
	private String taobaoLoginUrl;
	
	/** 淘宝TOP 插件容器URL **/
	private String topContainerUrl;
	
	/** 淘宝TOP URL **/
	private String topUrl;
	
	/** 淘宝商品URL **/
	private String taobaoItemUrl;
	
	/** 当前返利率 **/
	private String fanliRate;
	
	/**
	 * Kept as a String like fanliRate; this class never parses it, so checking its format falls to
	 * whoever reads it.
	 */
	private String highFanliRate;
	
	/** 默认页面URL**/
	private String defaultUrl;
	
	/** 文件的存储路径 **/
	private String fileStorePath;
	
	/**
	 * Stored as given; no URL validation or trailing-slash handling happens here.
	 */
	private String topAuthUrl;
	
	/**
	 * Stays null until setTopTokenUrl is called; nothing here ties it to topAuthUrl.
	 */
	private String topTokenUrl;
	
	/**
	 * A free-form String, not a switch; the boolean caching switches are cacheableIfNull and
	 * cacheableNotTkItem.
	 */
	private String cache;
	
	/**
	 * Another rate held as text, separate from fanliRate and highFanliRate; none of the three is
	 * converted to a number in this class.
	 */
	private String tianmaoRate;

	/** 返利方式，默认值为 1 **/
	private int fanliType = 1;
	
	private String shareSnsPath;
	
	private String sellerLoginUrl;
	
	private String baomingLoginUrl;
	
	/** 微博客户端ID **/
	private String weiboClientId;
	
	/**
	 * Held as plain text and written out with the rest of the object when serialized, since the
	 * field is not transient.
	 */
	private String weiboClientSecret;
	
	private String weiboTokenUrl;
	
	//cdn存放目录
	private String cdnStoreDir;
	
	//关键词存放目录
	private String keywordDir;
	
	//索引存放目录
	private String indexDir;
	
	//充值初始id
	private long chongzhi_Init_ItemId;
	
	//充值真实id
	private long chongZhi_real_ItemId;
	
	//vip pid and appkey
	private String vipPid;
	
	/**
	 * Set independently of vipPid; nothing enforces that both values are present together.
	 */
	private String vipAppkey;
	
	//ordinary pid and appkey
	private String ordinaryPid;
	
	/**
	 * Mirrors the vip pair with its own setters; either one can be null while the other is set.
	 */
	private String ordinaryAppkey;

	/**
	 * 查询结果为空时是否也缓存
	 */
	private boolean cacheableIfNull=false;
	/**
	 * 不是淘宝客的商品是否需要缓存
	 */
	private boolean cacheableNotTkItem=false;

	/**
	 * Returns false unless setCacheableIfNull(true) was called, so by default null results are not
	 * cached.
	 */
	public boolean isCacheableIfNull() {
		return cacheableIfNull;
	}

	public void setCacheableIfNull(boolean cacheableIfNull) {
		this.cacheableIfNull = cacheableIfNull;
	}

	public boolean isCacheableNotTkItem() {
		return cacheableNotTkItem;
	}

	public void setCacheableNotTkItem(boolean cacheableNotTkItem) {
		this.cacheableNotTkItem = cacheableNotTkItem;
	}

	public String getHighFanliRate() {
		return highFanliRate;
	}

	public void setHighFanliRate(String highFanliRate) {
		this.highFanliRate = highFanliRate;
	}

	public String getIndexDir() {
		return indexDir;
	}

	public void setIndexDir(String indexDir) {
		this.indexDir = indexDir;
	}

	public String getKeywordDir() {
		return keywordDir;
	}

	public void setKeywordDir(String keywordDir) {
		this.keywordDir = keywordDir;
	}

	public String getCdnStoreDir() {
		return cdnStoreDir;
	}

	public void setCdnStoreDir(String cdnStoreDir) {
		this.cdnStoreDir = cdnStoreDir;
	}

	public String getShareSnsPath() {
		return shareSnsPath;
	}

	public void setShareSnsPath(String shareSnsPath) {
		this.shareSnsPath = shareSnsPath;
	}

	public String getTianmaoRate() {
		return tianmaoRate;
	}

	public void setTianmaoRate(String tianmaoRate) {
		this.tianmaoRate = tianmaoRate;
	}

	public String getFileStorePath() {
		return fileStorePath;
	}

	public void setFileStorePath(String fileStorePath) {
		this.fileStorePath = fileStorePath;
	}

	public String getFanliRate() {
		return fanliRate;
	}

	public void setFanliRate(String fanliRate) {
		this.fanliRate = fanliRate;
	}

	public String getTopContainerUrl() {
		return topContainerUrl;
	}

	public void setTopContainerUrl(String topContainerUrl) {
		this.topContainerUrl = topContainerUrl;
	}

	public String getTaobaoLoginUrl() {
		return taobaoLoginUrl;
	}

	public void setTaobaoLoginUrl(String taobaoLoginUrl) {
		this.taobaoLoginUrl = taobaoLoginUrl;
	}

	public String getTopUrl() {
		return topUrl;
	}

	public void setTopUrl(String topUrl) {
		this.topUrl = topUrl;
	}

	
	public String getTaobaoItemUrl() {
		return taobaoItemUrl;
	}

	public void setTaobaoItemUrl(String taobaoItemUrl) {
		this.taobaoItemUrl = taobaoItemUrl;
	}

	public String getDefaultUrl() {
		return defaultUrl;
	}

	public void setDefaultUrl(String defaultUrl) {
		this.defaultUrl = defaultUrl;
	}

	public String getCdn() {
		return cdn;
	}

	public void setCdn(String cdn) {
		this.cdn = cdn;
	}

	public String getTopAuthUrl() {
		return topAuthUrl;
	}

	public void setTopAuthUrl(String topAuthUrl) {
		this.topAuthUrl = topAuthUrl;
	}

	public String getTopTokenUrl() {
		return topTokenUrl;
	}

	public void setTopTokenUrl(String topTokenUrl) {
		this.topTokenUrl = topTokenUrl;
	}

	public String getCache() {
		return cache;
	}

	public void setCache(String cache) {
		this.cache = cache;
	}

	public int getFanliType() {
		return fanliType;
	}

	/**
	 * Accepts any int with no range check, so code that reads fanliType must handle values other
	 * than the default 1.
	 */
	public void setFanliType(int fanliType) {
		this.fanliType = fanliType;
	}

	public String getSellerLoginUrl() {
		return sellerLoginUrl;
	}

	public void setSellerLoginUrl(String sellerLoginUrl) {
		this.sellerLoginUrl = sellerLoginUrl;
	}

	public String getBaomingLoginUrl() {
		return baomingLoginUrl;
	}

	public void setBaomingLoginUrl(String baomingLoginUrl) {
		this.baomingLoginUrl = baomingLoginUrl;
	}

	public String getWeiboClientId() {
		return weiboClientId;
	}

	public void setWeiboClientId(String weiboClientId) {
		this.weiboClientId = weiboClientId;
	}

	public String getWeiboClientSecret() {
		return weiboClientSecret;
	}

	public void setWeiboClientSecret(String weiboClientSecret) {
		this.weiboClientSecret = weiboClientSecret;
	}

	public String getWeiboTokenUrl() {
		return weiboTokenUrl;
	}

	public void setWeiboTokenUrl(String weiboTokenUrl) {
		this.weiboTokenUrl = weiboTokenUrl;
	}

	/**
	 * Returns 0 when never set, since long fields default to zero.
	 */
	public long getChongzhi_Init_ItemId() {
		return chongzhi_Init_ItemId;
	}

	public void setChongzhi_Init_ItemId(long chongzhi_Init_ItemId) {
		this.chongzhi_Init_ItemId = chongzhi_Init_ItemId;
	}

	public long getChongZhi_real_ItemId() {
		return chongZhi_real_ItemId;
	}

	public void setChongZhi_real_ItemId(long chongZhi_real_ItemId) {
		this.chongZhi_real_ItemId = chongZhi_real_ItemId;
	}

	public String getVipPid() {
		return vipPid;
	}

	public void setVipPid(String vipPid) {
		this.vipPid = vipPid;
	}

	public String getVipAppkey() {
		return vipAppkey;
	}

	public void setVipAppkey(String vipAppkey) {
		this.vipAppkey = vipAppkey;
	}

	public String getOrdinaryPid() {
		return ordinaryPid;
	}

	public void setOrdinaryPid(String ordinaryPid) {
		this.ordinaryPid = ordinaryPid;
	}

	public String getOrdinaryAppkey() {
		return ordinaryAppkey;
	}

	public void setOrdinaryAppkey(String ordinaryAppkey) {
		this.ordinaryAppkey = ordinaryAppkey;
	}

	public String getStaticBranch() {
		return staticBranch;
	}

	/**
	 * Like every setter here, stores the reference as given, including null.
	 */
	public void setStaticBranch(String staticBranch) {
		this.staticBranch = staticBranch;
	}

	
	
}
