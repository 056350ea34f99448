/*
 * Holds the string keys the app uses to store and read values in DataStore, covering privacy
 * consent, the paired headset, language, equalizer settings, guide progress, firmware and user
 * profile data. Each key is a compile-time constant, so callers refer to it by name rather than
 * repeating the text. Renaming a key's string value makes values already saved under the old text
 * unreachable.
 */
package com.prirolin.peats.common.constant

/**
 * DataStore 的 key
 */
object SPKey {
    /**
     * 是否勾选了隐私协议
     */
    const val SP_KEY_AGREE_PRIVACY_AGREEMENT = "SP_KEY_AGREE_PRIVACY_AGREEMENT"


    /**
     * 耳机类型
     */
    const val SP_KEY_DEVICE_TYPE = "SP_KEY_DEVICE_TYPE"

    /**
     * 耳机蓝牙名
     */
    const val SP_KEY_HEADSET_BLUETOOTH_NAME = "SP_KEY_HEADSET_BLUETOOTH_NAME"

    /**
     * 耳机经典蓝牙地址
     */
    const val SP_KEY_HEADSET_CLASSIC_ADDRESS = "SP_KEY_HEADSET_CLASSIC_ADDRESS"

    /**
     * App 语言标识
     */
    const val SP_KEY_LANGUAGE = "SP_KEY_LANGUAGE"

    /**
     * 切换 BASE URL
     */
    const val SP_KEY_BASE_URL = "SP_KEY_BASE_URL"
    /**
     * The key names mark these three values as JSON text; the format itself is set by whichever
     * code writes and reads them.
     */
    const val SP_KEY_EQ_CLASSIC_FREQS_JSON = "SP_KEY_EQ_CLASSIC_FREQS_JSON"
    const val SP_KEY_EQ_CLASSIC_GAINS_JSON = "SP_KEY_EQ_CLASSIC_GAINS_JSON"
    const val SP_KEY_EQ_CLASSIC_QS_JSON = "SP_KEY_EQ_CLASSIC_QS_JSON"
    const val SP_KEY_EQ_MASTER_GAIN = "SP_KEY_EQ_MASTER_GAIN"
    const val SP_KEY_EQ_CURRENT_TYPE_CODE = "SP_KEY_EQ_CURRENT_TYPE_CODE"
    /**
     * This is a format pattern with one %s placeholder, so one stored value exists per argument;
     * for example, formatting it with "A1" gives the key SP_KEY_EQ_CURRENT_ID_OF_A1.
     */
    const val SP_KEY_EQ_CURRENT_ID = "SP_KEY_EQ_CURRENT_ID_OF_%s"

    /**
     * 已完成引导流程
     */
    const val SP_KEY_GUIDE_COMPLETE = "SP_KEY_GUIDE_COMPLETE"

    /**
     * 引导流程中的产品
     */
    const val SP_KEY_PRODUCT_ID = "SP_KEY_PRODUCT_ID"

    /**
     * 引导流程中选择的产品的名称
     */
    const val SP_KEY_PRODUCT_NAME = "SP_KEY_PRODUCT_NAME"

    /**
     * Holds a flag for whether the app follows the system locale or the language stored under
     * SP_KEY_LANGUAGE.
     */
    const val SP_KEY_ENABLE_SYSTEM_LOCALE = "SP_KEY_ENABLE_SYSTEM_LOCALE"

    /**
     * Stores a chip scheme code for the connected headset, kept beside the firmware code key
     * below.
     */
    const val SP_KEY_CHIP_SCHEME_CODE = "SP_KEY_CHIP_SCHEME_CODE"

    /**
     * Stores the headset firmware version last recorded by the app.
     */
    const val SP_KEY_HEADSET_CURRENT_VERSION = "SP_KEY_HEADSET_CURRENT_VERSION"

    /**
     * 单耳升级次数
     */
    const val SP_KEY_SINGLE_EAR_UPGRADE_COUNT = "SP_KEY_SINGLE_EAR_UPGRADE_COUNT"

    /**
     * Stores the country that pairs with the stored language.
     */
    const val SP_KEY_COUNTRY = "SP_KEY_COUNTRY"

    /**
     * 产品颜色和 StyleId
     */
    const val SP_KEY_PRODUCT_COLOR_FOR_MAC = "SP_KEY_PRODUCT_COLOR%s"

    /**
     * 支持的蓝牙名
     */
    const val SP_KEY_SUPPORTED_BLUETOOTH_NAMES = "SP_KEY_SUPPORTED_BLUETOOTH_NAMES"

    /**
     * Unlike most keys here, the stored text has no SP_KEY_ prefix, so it must not be renamed to
     * match the constant's name, or saved values would be lost.
     */
    const val SP_KEY_IGNORE_OTA_SERVER_VERSION = "IGNORE_OTA_SERVER_VERSION"

    /**
     * Stores the headset firmware code, separate from the version text above.
     */
    const val SP_KEY_HEADSET_FIRMWARE_CODE = "SP_KEY_HEADSET_FIRMWARE_CODE"

    /**
     * 固件拓展功能 Code
     */
    const val SP_KEY_MORE_FUNCTION_CODE_SET = "SP_KEY_MORE_FUNCTION_CODE_SET"

    /**
     * 查找耳机提示点击量
     */
    const val SP_KEY_FIND_HEADPHONE_PROMPT_CLICKED = "SP_KEY_FIND_HEADPHONE_PROMPT_CLICKED"

    /**
     * 用户昵称
     */
    const val SP_KEY_USER_NICK_NAME = "SP_KEY_USER_NICK_NAME"

    /**
     * 用户性别
     */
    const val SP_KEY_USER_GENDER_CODE =  "SP_KEY_USER_GENDER_CODE"

    /**
     * 用户电话号码
     */
    const val SP_KEY_USER_PHONE_NUMBER = "SP_KEY_USER_PHONE_NUMBER"

    /**
     * 用户电子邮件
     */
    const val SP_KEY_USER_EMAIL = "SP_KEY_USER_EMAIL"

    /**
     * 用户刚开始修改时的电子邮件，即第一步
     */
    const val SP_KEY_USER_EMAIL_TEMP = "SP_KEY_USER_EMAIL_TEMP"

    /**
     * 是否有主动降噪功能
     */
    const val SP_KEY_HAS_ANC = "SP_KEY_HAS_ANC"

    /**
     * 是否有地图找耳机功能
     */
    const val SP_KEY_HAS_MAP_FIND_FEATURE = "SP_KEY_HAS_MAP_FIND_FEATURE"

    /**
     * 用户首次登录时间
     */
    const val SP_KEY_USER_FIRST_LOGIN_TIME = "SP_KEY_USER_FIRST_LOGIN_TIME"

    /**
     * 用户上次登录时间
     */
    const val SP_KEY_USER_LAST_LOGIN_TIME = "SP_KEY_USER_LAST_LOGIN_TIME"

    /**
     * 用户注册/登录渠道
     */
    const val SP_KEY_USER_CHANNEL = "SP_KEY_USER_CHANNEL"

    /**
     * 产品包装盒图片 URI
     */
    const val SP_KEY__HEADSET_BOX_IMAGE_URI = "SP_KEY_PRODUCT_IMAGE_URI"

    /**
     * Image URI for the left earbud, stored beside the box image key above.
     */
    const val SP_KEY_LEFT_HEADSET_IMAGE_URI = "SP_KEY_LEFT_HEADSET_IMAGE_URI"

    /**
     * Image URI for the right earbud, the counterpart of the left key.
     */
    const val SP_KEY_RIGHT_HEADSET_IMAGE_URI = "SP_KEY_RIGHT_HEADSET_IMAGE_URI"

    /**
     * 记录是否有登录过一次
     */
    const val SP_KEY_LOGGED_IN = "SP_KEY_LOGGED_IN"

    /**
     * 主页背景图卡片 uri
     */
    const val SP_KEY_HOME_BACKGROUND_IMAGE_CARD_CURRENT_URI = "SP_KEY_HOME_BACKGROUND_IMAGE_CARD_CURRENT_URI"

    /**
     * 主页背景图 uri
     */
    const val SP_KEY_HOME_BACKGROUND_IMAGE_CURRENT_URI = "SP_KEY_HOME_BACKGROUND_IMAGE_CURRENT_URI"

    /**
     * 用户头像
     */
    const val SP_KEY_USER_AVATAR_URI = "SP_KEY_USER_AVATAR_URI"

    /**
     * 用户ID
     */
    const val SP_KEY_USER_ID = "SP_KEY_USER_ID"

    /**
     * Like the OTA key, this key lacks the SP_KEY_ prefix in both its name and its stored text.
     */
    const val DEBUG_MODEL = "DEBUG_MODEL"

}
