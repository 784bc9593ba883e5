/*
 * Holds the string keys for event parameters that go with reported events, plus a small map that
 * renames three of them to Facebook parameter names. Some constants share one string:
 * POOL_ORDER_ID, POOL_PURCHASE_CONTENT_ID and POOL_TUTORIAL_CONTENT_ID are all "af_content_id",
 * and POOL_PURCHASE_CONTENT and POOL_TUTORIAL_CONTENT are both "af_content", so code that receives
 * the key string cannot tell which constant produced it. The private constructor leaves only
 * static members.
 */
package com.sybevio.app.sdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * The event parameters constants 事件参数名称常量定义。
 */
public final class PoolEventParameterName {

    /**
     * 次数
     */
    public static final String POOL_ATTENDANT_VALUE = "af_attendant_value";

    /**
     * 角色等级
     */
    public static final String POOL_ROLE_LEVEL = "af_role_level";

    /**
     * 角色状态
     */
    public static final String POOL_ROLE_STATE = "af_role_state";

    /**
     * 渠道积分
     */
    public static final String POOL_SCORE = "af_score";

    /**
     * 关卡ID
     */
    public static final String POOL_CHECKPOINT_ID = "af_checkpoint_id";

    /**
     * 主线任务名称
     */
    public static final String POOL_MAIN_MISSION_NAME = "af_main_mission_name";

    /**
     * 全部充值
     */
    public static final String POOL_TOTAL_PAY_VALUE = "af_total_pay_value";

    /**
     * 货币
     */
    public static final String POOL_CURRENCY = "af_currency";

    /**
     * VIP等级
     */
    public static final String POOL_VIP_LEVEL = "af_vip_level";

    /**
     * 是否有充值信息
     */
    public static final String POOL_PAYMENT_INFO_AVAILABLE = "af_payment_info_available";

    /**
     * 订单ID
     */
    public static final String POOL_ORDER_ID = "af_content_id";

    /**
     * 次数,周期内好友数量
     */
    public static final String POOL_FRIENDS_VALUE = "af_friends_value";

    /**
     * 次数,周期内签到次数
     */
    public static final String POOL_SIGN_IN_DAY = "af_sign_in_day";

    /**
     * 付费内容id
     */
    public static final String POOL_PURCHASE_CONTENT_ID = "af_content_id";

    /**
     * 付费内容
     */
    public static final String POOL_PURCHASE_CONTENT = "af_content";

    /**
     * 付费内容类型
     */
    public static final String POOL_PURCHASE_CONTENT_TYPE = "af_content_type";

    /**
     * 数量
     */
    public static final String POOL_PURCHASE_QUANTITY = "af_quantity";

    /**
     * 金额
     */
    public static final String POOL_PRICE = "af_revenue";

    /**
     * 是否成功
     */
    public static final String POOL_TUTORIAL_SUCCESS = "af_success";

    /**
     * 教程内容id
     */
    public static final String POOL_TUTORIAL_CONTENT_ID = "af_content_id";

    /**
     * 教程内容
     */
    public static final String POOL_TUTORIAL_CONTENT = "af_content";

    /**
     * 注册方式
     */
    public static final String POOL_REGISTRATION_METHOD = "af_registration_method";

    /**
     * 公会id
     */
    public static final String POOL_GROUP_ID = "group_id";

    /**
     * 成就id
     */
    public static final String POOL_ACHIEVEMENT_ID = "achievement_id";

    /**
     * 人物职业
     */
    public static final String POOL_CHARACTER = "character";

    /**
     * 关卡名称
     */
    public static final String POOL_CHECKPOINT_NAME = "af_checkpoint_name";

    /**
     * 数据映射：事件参数名到 Facebook 参数名
     */
    public static final Map<String, String> mFacebookEventParameterNameMap;

    static {
        // The map is keyed by string value, so the "fb_content_id" entry also matches
        // POOL_ORDER_ID and POOL_TUTORIAL_CONTENT_ID, which share "af_content_id". Every other
        // parameter key has no entry here.
        mFacebookEventParameterNameMap = new HashMap<>();
        mFacebookEventParameterNameMap.put(POOL_PURCHASE_CONTENT_ID, "fb_content_id");
        // The price goes to Facebook's _valueToSum parameter rather than to an fb_ name, so it is
        // treated as the event's summed value.
        mFacebookEventParameterNameMap.put(POOL_PRICE, "_valueToSum");
        mFacebookEventParameterNameMap.put(POOL_CURRENCY, "fb_currency");

    }

    /**
     * Private so the class serves only as a holder for constants and the map.
     */
    private PoolEventParameterName() {
    }
}
