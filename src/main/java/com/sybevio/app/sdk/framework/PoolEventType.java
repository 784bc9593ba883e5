/*
 * Defines the identifiers of the game events that get reported, as string constants, plus a static
 * map from those identifiers to Facebook event names. The static initializer fills the map once
 * with 21 entries. Eight identifiers have no entry: start trial, main mission, friends count,
 * sign-in, funds, special level, attendant and resource-load start. The private constructor leaves
 * only static members.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * The event 事件标识定义。
 */
public final class PoolEventType {
    /**
     * 进入游戏
     */
    public static final String POOL_ENTER_GAME = "af_lead";

    /**
     * 角色创建
     */
    public static final String POOL_REGISTER = "af_registration";

    /**
     * 游戏内角色升级
     */
    public static final String POOL_UPDATE_TO_LEVEL = "af_level_achieve";

    /**
     * 升到指定级角色升级
     */
    public static final String POOL_FIRST_DAY_UPDATE_TO_LEVEL1 = "af_firstday_level";


    /**
     * 加入公会
     */
    public static final String POOL_ENTER_PARTY = "af_join_guild";

    /**
     * 首日关卡达到指定值
     */
    public static final String POOL_FIRST_DAY_CHECKPOINT_TO_VALUE = "af_speciallevel_2";

    /**
     * 体验开始
     */
    public static final String POOL_START_TRIAL = "af_start_trial";

    /**
     * 完成主线任务
     */
    public static final String POOL_MAIN_MISSION = "af_main_mission";

    /**
     * 完成教程任务
     */
    public static final String POOL_TUTORIAL_COMPLETION = "af_complete_trial";

    /**
     * 玩家购买月卡
     */
    public static final String POOL_BUY_MOUTH_CARD = "af_monthcard";
    /**
     * 玩家购买年卡
     */
    public static final String POOL_BUY_ANNUAL_CARD = "af_annual_card";

    /**
     * 玩家多少好友数量
     */
    public static final String POOL_FRIENDS_NUM = "af_friends_num";

    /**
     * 签到
     */
    public static final String POOL_SIGN_IN = "af_sign_in";

    /**
     * 现金余额
     */
    public static final String POOL_FUNDS = "af_funds";

    /**
     * 首日付款至获得指定价值
     */
    public static final String POOL_FIRST_DAY_RECHARGE_TO_VALUE = "af_premium_product";

    /**
     * 创建订单
     */
    public static final String POOL_CREATE_ORDER = "af_initiate_checkout";

    /**
     * 付款成功
     */
    public static final String POOL_PAY_SUCCESS = "af_purchase";

    /**
     * 首次充值
     */
    public static final String POOL_FIRST_RECHARGE = "af_fisrt_purchase";
    /**
     * 首次充值9999
     */
    public static final String POOL_FIRST_RECHARGE_9999 = "af_first_recharge_9999";
    /**
     * 首次购买基金
     */
    public static final String POOL_FIRST_PURCHASE_FUND = "af_first_purchase_fund";
    /**
     * VIP等级升级至目标等级
     */
    public static final String POOL_VIP_LEVEL_TO_TARGET_LEVEL = "af_vip_level_to_target_level";
    /**
     * 游戏内首次大额充值
     */
    public static final String POOL_BIG_RECHARGE = "af_greatvalue";


    /**
     * 注册2日留存
     */
    public static final String POOL_RETAINED_2_DAY = "af_d2_retention";

    /**
     * 注册3日留存
     */
    public static final String POOL_RETAINED_3_DAY = "af_d3_retention";


    /**
     * 注册7日留存
     */
    public static final String POOL_RETAINED_7_DAY = "af_d7_retention";

    /**
     * 特殊关卡
     */
    public static final String POOL_SPECIAL_LEVEL = "af_special_level";


    /**
     * 进入游戏签到
     */
    public static final String POOL_ATTENDANT = "af_attendant";

    /**
     * 开始资源加载
     */
    public static final String POOL_RES_START = "af_res_start";

    /**
     * 资源加载完毕
     */
    public static final String POOL_RES_LOADED = "af_loading_completed";


    /**
     * 数据映射：事件标识到 Facebook 事件名
     */
    public static final Map<String, String> mFacebookEventTypeMap;

    static {
        // The pairings are fixed and not derived from the identifiers' meanings: for example,
        // day-2 retention maps to "Add To Cart", day-3 retention to "Unlocked Achievement", and
        // the first-day checkpoint to "Search".
        mFacebookEventTypeMap = new HashMap<>();
        mFacebookEventTypeMap.put(POOL_RES_LOADED, "Loading_completed");
        mFacebookEventTypeMap.put(POOL_REGISTER, "Complete Registration");
        mFacebookEventTypeMap.put(POOL_ENTER_GAME, "View Content");
        mFacebookEventTypeMap.put(POOL_TUTORIAL_COMPLETION, "Complete Tutorial");
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_CHECKPOINT_TO_VALUE, "Search");
        mFacebookEventTypeMap.put(POOL_ENTER_PARTY, "Add To Wishlist");
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_UPDATE_TO_LEVEL1, "Achieve Level");
        mFacebookEventTypeMap.put(POOL_RETAINED_2_DAY, "Add To Cart");
        mFacebookEventTypeMap.put(POOL_RETAINED_3_DAY, "Unlocked Achievement");
        mFacebookEventTypeMap.put(POOL_RETAINED_7_DAY, "D7Retention");
        mFacebookEventTypeMap.put(POOL_UPDATE_TO_LEVEL, "Achieve");
        mFacebookEventTypeMap.put(POOL_CREATE_ORDER, "Initiate Checkout");
        mFacebookEventTypeMap.put(POOL_FIRST_RECHARGE, "FisrtPurchase");
        mFacebookEventTypeMap.put(POOL_PAY_SUCCESS, "Purchase");
        mFacebookEventTypeMap.put(POOL_FIRST_DAY_RECHARGE_TO_VALUE, "Spent Credits");
        mFacebookEventTypeMap.put(POOL_BUY_MOUTH_CARD, "Subscribe");
        mFacebookEventTypeMap.put(POOL_BIG_RECHARGE, "GreatValue");
        mFacebookEventTypeMap.put(POOL_FIRST_PURCHASE_FUND, "FirstPurchaseFund");
        // These three identifiers map to themselves, so the Facebook name is the identifier string
        // unchanged.
        mFacebookEventTypeMap.put(POOL_VIP_LEVEL_TO_TARGET_LEVEL, POOL_VIP_LEVEL_TO_TARGET_LEVEL);
        mFacebookEventTypeMap.put(POOL_BUY_ANNUAL_CARD, POOL_BUY_ANNUAL_CARD);
        mFacebookEventTypeMap.put(POOL_FIRST_RECHARGE_9999, POOL_FIRST_RECHARGE_9999);


    }


    /**
     * Private so no instance can be made; everything is reached statically.
     */
    private PoolEventType() {
    }
}
