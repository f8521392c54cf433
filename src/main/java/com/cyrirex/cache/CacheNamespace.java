/*
 * Holds a fixed set of cache namespaces. Each constant bundles a namespace string with a size, an
 * interval, a local-cache flag, an optional default value, a time delay and a cache-if-null flag.
 * The six constructors each fill a different subset of these fields. Any field a constructor
 * leaves out keeps its initializer, so localCache is false, timeDelay is -1, cacheIfNull is false
 * and defaultValue is null. JVMCache finds a constant by comparing getNamespace() with the
 * namespace part of a key, and uses getSize() as the entry limit of that namespace's map.
 */
package com.cyrirex.cache;

import java.util.ArrayList;

public enum CacheNamespace {

	/**
	 * JVMCache matches namespace strings with String.equals, which is case-sensitive. So JUHUASUAN
	 * ("juhuasuan") and JUHUASUANID ("JUHUASUAN") get separate maps. JUHUASUANID's default value
	 * is one ArrayList made when the enum loads, and every getDefaultValue() call returns that
	 * same list. Sizes are written as products; for example, 1024 * 50 gives a limit of 51200
	 * entries.
	 */
	ITEM_BY_ID("ITEM_BY_ID", 1024 * 50, 3600), QUERY_ITEMS("queryItems", 1024 * 10, 3600), GET_TAOBAO_ITEM_BY_IID(
			"getTaobaoItemByIId", 1024 * 100, -1), JUHUASUAN("juhuasuan", 1000000, 0, true), JUHUASUANID(
			"JUHUASUAN", 1000000, 0, true, new ArrayList<Long>()), GET_ALL_BLACKSHOP("getAllBlackShop", 100, 0, true), GET_ALL_MOBILECONFIG(
			"getAllMobileConfig", 100, 0, true), GET_ALL_MMSCONFIG("getAllMmsConfig", 100, 0, true), GET_MEMBER_ITEMS(
			"getMemberItems", 100, 0, true), getInnerAdItemList("getInnerAdItemList", 100, 0, true),

	/**
	 * GET_SHARE_ITEMS and the two attention-shop constants pass an int as their fourth argument,
	 * so they pick the (String, int, long, int, boolean) constructor. That gives timeDelay -1 and
	 * cacheIfNull true, while localCache keeps false.
	 */
	GET_TOPIC_BY_TOPIC_TITLE("getTopicByTopicTitle", 1024, 0), GET_TOPIC_BY_FOCUS_ID("getTopicByFocusId", 1024, 0), GET_JUSUBCATEGORY_BY_CID(
			"getJuSubCategoryByCId", 1024 * 100, 0, true), QUERY_REBATE_AUTHORIZE("queryRebateAuthorize", 1024 * 100, 0), GET_SHARE_ITEMS(
			"getShareItems", 1024, 0, -1, true), GET_DEFAULT_ATTENTIONSHOP_LIST("getDefaultAttentionShopList", 1024, 0,
			-1, true), GET_DEFAULT_ATTENTIONSHOPS_NOTLOGIN("getDefaultAttentionShopsNotLogin", 1024, 0,
			-1, true), GET_ITEMTF8_IDS("getItemTf8Ids", 100, 0, true), GET_SELLER_CREDIT("getSellerCreditBySellerNick",
			100, 0, true),

			/**
			 * This constant passes localCache false explicitly because the six-argument
			 * constructor is the only one that also takes timeDelay (1800 here) and cacheIfNull
			 * (true).
			 */
			QUERY_ITEM_BY_ID_FOR_MASTER("queryItemByIdForMaster", 1024 * 100, 0, false, 1800,
			true), JUHUASUAN_ITEM_MAP("juhuasuan_item_map", 1000000, 0, true), COUNT_MEMBER_ITEM_SUB_CATEGORY(
			"countMemberItemsBySubCategoryId", 1000000, 0, true), GET_MEMBER_ITEM_SUB_CATEGORY(
			"getMemberItemsBySubCategoryId", 1000000, 0, true), CHECK_EXISTS_MOBILE_VERSIONS(
			"checkExistsMobileVersions", 1024, 0, true),

	/**
	 * From here most constants use the six-argument form. For example, GET_CURRENT_ACTIVEADS sets
	 * interval 300 and timeDelay 60, and GET_MOBILE_ACTIVITYINFO sets timeDelay 0 rather than the
	 * -1 kept by constants built without a delay.
	 */
	GET_ALL_MOBILE_REWARDCONFIG("getAllMobileRewardConfig", 100, 600, true), GET_MOBILE_ACTIVITYINFO(
			"getMobileActivityInfo", 1024, 600, true, 0, true), GET_ONLINE_MOBILESHARE_REWARDCONFIG(
			"getOnlineMobileShareRewardConfig", 1024, 600, true, 600, true), GET_USABLE_MOBILE_NEWBANNERLIST(
			"getUsableMobileNewBannerList", 1024, 600, true, 600, true), GET_PAGEDMMSITEMS_BYCATEGORYID_AND_SUBCATEGORYID_WITHPAGER(
			"getPagedMmsItemsByCategoryIdAndSubCategoryIdWithPager", 1000000, 600, true, 600, true), GET_CURRENT_ACTIVEADS(
			"getCurrentActiveAds", 1024, 300, true, 60, true), GET_ACTIVE_CAMPAIGN_ITEMPAGE("getActiveCampaignItemPage",
			1000000, 600, true, 0, true), CHECK_JFQMODULE_ENABLE("checkJFQTaskAlertEnable", 1024, 600, true, 0,
			true)

			,
	GET_THEME_IMAGE("getThemeImage", 1024, 600, true, 0, true),

	GETCURRENTONSHELF("getCurrentOnShelf", 1024, 600, true, 0, true), COUNTCURRENTONSHELF("countCurrentOnShelf", 1024,
			600, true, 0, true), GETMOBILETOPICOVERRIDEINFO("getMobileTopicOverrideInfo", 1024, 600, true, 0,
			true), EXISTMOBILETOPICOVERRIDEINFO("existMobileTopicOverrideInfo", 1024, 600, true, 0,
			true), GETCAMPAIGNINFOBYID("getCampaignInfoById", 1024, 600, true, 0, true), GETALLREWARD("getAllReward",
			1024, 600, true, 0, true), GETUSABLEMOBILEFLASHBANNERLIST("getUsableMobileFlashBannerList", 1024, 600, true,
			0, true),

			CHECKJFQMODULEENABLE("checkJFQModuleEnable", 1024, 600, true, 0,
			true), GETCURRENTCFGSHARESTRATEGY("getCurrentCfgShareStrategy", 1024, 600, true, 0,
			true), GETALLCFGSHARECHANNEL("getAllCfgShareChannel", 1024, 600, true, 0,
			true), GETMMSITEMTF8IDS_FORMASTER("getMmsItemTf8Ids_ForMaster", 1024, 600, true, 0,
			true), GETHOMEITEMLISTFORSHAKE("getHomeItemListForShake", 1024, 600, true, 0,
			true), GETMOBILEMALLS("getMobileMalls", 1024, 600, true, 0, true),

	/**
	 * These constants use the four-argument constructor, so timeDelay stays -1 and cacheIfNull
	 * stays false.
	 */
	GETACTIVEFUCTIONLIST("getActiveFunctionList", 1024, 600, true), NEW_JUHUASUAN_CACHE("newJuhuasuanCache", 1024, 600,
			true), NEW_SPIDER_DISCOUNT_CACHE("newSpiderDiscountCache", 1024, 600,
			true), HOME_PAGE_FUNCTION_LIST("getHomePageFunctionList", 1024, 600, true), CURRENT_JUHUASUAN_ITEMIDS(
			"getCurrentAtJuHuasuanItemId", 1024, 600, true), CURRENT_ACTIVE_ITEMIDS("getCurrentActiveItemIds", 1024,
			600, true), SUPERREBATE_ITEM_NUM("getSuperRebateItemNumBetweenTimes", 1024, 1800,
			true), MOBILE_BANNER_IMAGE_LIST("getAllMobileBannerImageListByBannerId", 1024, 600,
			true), GET_ALL_CURRENT_HOT_SHARE_ITEM_MAP_FROM_CACHE("getAllCurrentHotShareItemMapFromCache", 1024, 600,
			true), GET_HIGH_FANLI_TOP_TRANS_RATE_ITEM("getRandomHighFanliTopTransRateItem", 1024, 600, true),
	QUERY_RECOMMEND_PPTLISTBYCATID_WITHSTAT("queryRecommendpptListByCatIdWithStat", 1024, 600,
			true), GET_USER_NOTICE_LIST("getUserNoticeInfoList", 1024, 1800, true), GET_NEED_MSGNOTICE_COUNT(
			"getNeedMsgNoticeCount", 1024, 600, true), GET_ACTIVE_MINE_FUNCTION_LIST_FROM_CACHE(
			"getActiveMineFunctionListFromCache", 1024, 600, true);

	private String namespace;
	private int size;
	/**
	 * Every constructor assigns interval, so for each constant this initializer value of 1200 is
	 * overwritten.
	 */
	private long interval = 1200;
	private boolean localCache = false;

	/**
	 * This stays null unless one of the two constructors taking an Object is used; of the
	 * constants above, only JUHUASUANID passes one.
	 */
	private Object defaultValue;

	/**
	 * A timeDelay of -1 remains for every constant whose constructor call has no timeDelay
	 * argument.
	 */
	private int timeDelay = -1;
	private boolean cacheIfNull = false;

	CacheNamespace(String namespace, int size, long interval) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
	}

	CacheNamespace(String namespace, int size, long interval, boolean localCache) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
		this.localCache = localCache;
	}

	/**
	 * An Object fifth argument selects this constructor over the (String, int, long, int, boolean)
	 * one; only JUHUASUANID calls it.
	 */
	CacheNamespace(String namespace, int size, long interval, boolean localCache, Object defaultValue) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
		this.localCache = localCache;
		this.defaultValue = defaultValue;

	}

	CacheNamespace(String namespace, int size, long interval, int timeDelay, boolean cacheIfNull) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
		this.timeDelay = timeDelay;
		this.cacheIfNull = cacheIfNull;
	}

	CacheNamespace(String namespace, int size, long interval, boolean localCache, int timeDelay, boolean cacheIfNull) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
		this.localCache = localCache;
		this.timeDelay = timeDelay;
		this.cacheIfNull = cacheIfNull;
	}

	/**
	 * This constructor sets all seven fields; none of the constants above uses it.
	 */
	CacheNamespace(String namespace, int size, long interval, boolean localCache, Object defaultValue, int timeDelay,
			boolean cacheIfNull) {
		this.namespace = namespace;
		this.size = size;
		this.interval = interval;
		this.localCache = localCache;
		this.defaultValue = defaultValue;
		this.timeDelay = timeDelay;
		this.cacheIfNull = cacheIfNull;
	}

	public String getNamespace() {
		return namespace;
	}

	public int getSize() {
		return size;
	}

	public long getInterval() {
		return interval;
	}

	public boolean isLocalCache() {
		return localCache;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public int getTimeDelay() {
		return timeDelay;
	}

	public boolean isCacheIfNull() {
		return cacheIfNull;
	}

}
