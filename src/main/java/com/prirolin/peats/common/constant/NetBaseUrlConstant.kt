/*
 * Builds the server base URL and collects the relative endpoint paths that the app's network calls
 * append to it. defaultUrl picks a host from the build's VERSION_STATUS. BASE_URL asks
 * DataStoreManager for the value stored under SP_KEY_BASE_URL, with that default as the fallback,
 * writes the result back and appends "api/". Path constants carry no leading slash, so they join
 * directly after "api/". A few of them, like "eq/remove/{id}" and "product/{otaCode}", hold
 * brace-delimited segments.
 */
package com.prirolin.peats.common.constant

import com.prirolin.peats.BuildConfig
import com.prirolin.peats.base.constant.VersionStatus.ALPHA as VERSION_STATUS_ALPHA
import com.prirolin.peats.base.constant.VersionStatus.BETA as VERSION_STATUS_BETA
import com.prirolin.peats.base.constant.VersionStatus.RELEASE as VERSION_STATUS_RELEASE
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.SPKey.SP_KEY_BASE_URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

object NetBaseUrlConstant {

    /**
     * Recomputed on each read from BuildConfig, so its result depends only on the build and not on
     * runtime state.
     */
    val defaultUrl: String
        get() {
            return when (BuildConfig.VERSION_STATUS) {
                // ALPHA and BETA both resolve to BETA_URL, and any status matching none of the
                // three branches also falls back to BETA_URL. Only RELEASE gets RELEASE_URL.
                VERSION_STATUS_ALPHA -> BETA_URL
                VERSION_STATUS_BETA -> BETA_URL
                VERSION_STATUS_RELEASE -> RELEASE_URL
                else -> BETA_URL
            }
        }

    /**
     * This is a getter, not a stored value, so every access repeats the read, the blocking write
     * and the string build.
     */
    val BASE_URL: String get() {
        val baseUrl = defaultUrl
        // defaultUrl is only the fallback handed to retrieve. Whatever retrieve returns is what
        // gets saved and used below.
        val url = DataStoreManager.retrieve(SP_KEY_BASE_URL, baseUrl)

        // runBlocking holds the calling thread until the save on Dispatchers.IO completes, so the
        // getter returns only after url is written back under the same key.
        runBlocking(Dispatchers.IO) {
            DataStoreManager.save(SP_KEY_BASE_URL, url)
        }

        return "${url}api/"
    }

    const val RELEASE_URL = "https://api.example/prod/"
    const val BETA_URL = "https://stage-api.example/stage/"
    /**
     * No defaultUrl branch picks this value, so it reaches BASE_URL only if retrieve returns it
     * for SP_KEY_BASE_URL.
     */
    const val LOCAL_URL = "http://192.168.0.226:8080/"

    /**
     * 发送注册验证码接口
     */
    const val PATH_ACCOUNT_SEND_VERIFICATION_CODE_REGISTER = "code/register"

    /**
     * 注册接口
     */
    const val PATH_ACCOUNT_REGISTER = "account/register"

    /**
     * 发送重置密码验证码接口
     */
    const val PATH_ACCOUNT_SEND_VERIFICATION_CODE_RESET_PASSWORD = "code/pwd"

    /**
     * 重置密码接口
     */
    const val PATH_ACCOUNT_RESET_PASSWORD = "account/updatePwd"

    /**
     * 注销账号
     */
    const val PATH_ACCOUNT_DELETE = "account/cancel"

    /**
     * 检查邮箱是否存在
     */
    const val PATH_ACCOUNT_EMAIL_CHECK_EXISTENCE = "user/emailExist"

    /**
     * 上传各种日志信息
     */
    const val PATH_LOGGER_UPLOAD = "log/save"

    /**
     * 上传OTA升级信息
     */
    const val PATH_LOGGER_OTA_UPGRADE = "otaRecord/save"

    /**
     * 上传耳机连接状态信息
     */
    const val PATH_LOGGER_CONNECT_STATUS = "log/connectLog"

    // ================== 登陆

    /**
     * 登陆
     */
    const val PATH_ACCOUNT_LOGIN = "login"

    /**
     * 修改或删除头像
     */
    const val PATH_UPLOAD_AVATAR_IMAGE = "user/upload"

    /**
     * 获取产品型号列表
     */
    const val PATH_PRODUCT_ALL = "product/list"

    /**
     * 绑定手机号码
     */
    const val PATH_BOND_PHONE = "phone/bind"

    // ================== 绑定

    /**
     * 获取蓝牙所有 OTA Code
     */
    const val PATH_SUPPORTED_DEVICES = "ota/pairDataList"

    /**
     * 获取所有可识别的蓝牙名称
     */
    const val PATH_SUPPORTED_BLUETOOTH_NAMES = "bluetooth/list"

    /**
     * 获取商城列表
     */
    const val PATH_STORE = "basic/online/mall"

    /**
     * 绑定名称
     */
    const val PATH_ACCOUNT_UPDATE_INFO = "user/save"

    /**
     * 绑定耳机
     */
    const val PATH_BOND_HEADSET = "product/bind"

    /***** ota start *****/

    /**
     * 检查 OTA 固件更新
     */
    const val PATH_OTA_CHECK_UPDATE = "ota/version/check"

    /**
     * 获取产品OTA功能列表
     */
    const val PATH_OTA_FUNCTION_LIST = "ota/functionList"

    /**
     * 启动页
     */
    const val PATH_START_PAGE = "config/getStartPage"

    /**
     * 隐私政策
     */
    const val PATH_APP_PRIVACY_AGREEMENT = "basic/getTermsOfUse"

    /***** ota end *****/

    /**
     * 获取线下服务一行电话
     */
    const val PATH_ONE_LINE_SERVICE = "contact/getData"

    // 以下接口已废除，请使用 PATH_OTA_CHECK_UPDATE
    @Deprecated("已弃用！请使用 checkFirmwareUpdate ", ReplaceWith("PATH_OTA_CHECK_UPDATE"))
    const val PATH_OTA_INFO = "ota/detail"

    // 以下接口已废除，请使用 PATH_EXTEND_WARRANTY_V2
    @Deprecated("已弃用！请使用 PATH_EXTEND_WARRANTY_V2 ", ReplaceWith("PATH_EXTEND_WARRANTY_V2"),
        DeprecationLevel.WARNING
    )
    /**
     * DeprecationLevel.WARNING keeps existing uses compiling with only a warning, and ReplaceWith
     * lets the IDE substitute PATH_EXTEND_WARRANTY_V2.
     */
    const val PATH_EXTEND_WARRANTY = "warranty/condition"

    /**
     * 获取产品可达标申请保修
     */
    const val PATH_EXTEND_WARRANTY_V2 = "warranty/precondition"

    /**
     * 申请延保，提交申请
     */
    const val PATH_SAVE_EXTEND_WARRANTY = "warranty/save"

    /**
     * 提交反馈
     */
    const val PATH_FEEDBACK = "user/feedback/save"

    /**
     * 获取反馈截图上传
     */
    const val PATH_UPLOAD_FEEDBACK_IMAGE = "user/feedback/upload"

    /**
     * 获取反向地理编码
     */
    const val PATH_REVERSE_GEOCODING = "map/reverseGeocoding"

    /*********** EQ 均衡器相关 API *************/

    /** 获取 EQ 自定义列表 */
    const val PATH_EQ_CUSTOMIZE_LIST = "eq/defined/list"

    /** 新增 EQ */
    const val PATH_EQ_CUSTOMIZE_ADD = "eq/save"

    /** 删除 EQ */
    const val PATH_EQ_CUSTOMIZE_REMOVE = "eq/remove/{id}"

    /** 检查 EQ 数量 */
    const val PATH_EQ_CUSTOMIZE_SIZE_CHECK = "eq/check"

    /** 获取系统预设 EQ 列表 */
    const val PATH_EQ_PRESET_LIST = "eq/preset/list"

    /** APP 应用版本检查 */
    const val PATH_APP_VERSION_CHECK = "version/check"

    /** APP 获取启动引导图 */
    const val PATH_GET_APP_GUIDE_IMAGES = "screen/getByType"

    /** 提送 APP 异常 */
    const val PATH_APP_ERROR_REPORT = "exception/save"

    /** 根据产品 OtaCode 获取产品相关信息 */
    const val PATH_PRODUCT_INFO = "product/{otaCode}"
}
