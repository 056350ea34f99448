/*
 * Two suspend extension functions copy fields from a login response and a product detail response
 * into DataStoreManager under fixed string keys, then write a Timber verbose log of the values.
 * Because both functions suspend, callers must run them from a coroutine.
 */
package com.prirolin.peats.peats.ktx

import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.data.enums.GenderEnum
import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse
import com.prirolin.peats.peats.data.remote.dto.response.ProductDetailedInfoResponse
import timber.log.Timber

/**
 * 保存账号信息到 DataStore
 */
suspend fun LoginResponse.saveAccountInfo() {
    DataStoreManager.save("SP_KEY_USER_ID", id)
    DataStoreManager.save("SP_KEY_USER_EMAIL", username)
    // When the avatar, nickname or login times are null, the literal text "NULL" is stored, but a
    // null phone is stored as an empty string, so readers of these keys must expect both markers.
    DataStoreManager.save("SP_KEY_USER_AVATAR_URI", avatarUrl ?: "NULL")
    DataStoreManager.save("SP_KEY_USER_NICK_NAME", nickName ?: "NULL")
    DataStoreManager.save("SP_KEY_USER_PHONE_NUMBER", phone ?: "")
    DataStoreManager.save("SP_KEY_USER_FIRST_LOGIN_TIME", firstLoginTime ?: "NULL")
    DataStoreManager.save("SP_KEY_USER_LAST_LOGIN_TIME", lastLoginTime ?: "NULL")
    // Null sex and channel are stored as 0. The log below maps that same 0 through GenderEnum and
    // BuyChannelEnum, while the value in parentheses is the raw field.
    DataStoreManager.save("SP_KEY_USER_GENDER_CODE", sex ?: 0)
    DataStoreManager.save("SP_KEY_USER_CHANNEL", channel ?: 0)
    Timber.v(
        "登录信息已保存: \n id=$id" +
                "\n username=$username" +
                "\n avatarUrl=$avatarUrl" +
                "\n nickName=$nickName" +
                "\n phone=$phone" +
                "\n firstLoginTime=$firstLoginTime" +
                "\n lastLoginTime=$lastLoginTime" +
                "\n sex=${GenderEnum.getGenderByCode(sex ?: 0).displayName}($sex)" +
                "\n channel=${BuyChannelEnum.getBuyChannelByMark(channel ?: 0).displayName}($channel)"
    )
}

/**
 * 保存产品信息到 DataStore
 */
suspend fun ProductDetailedInfoResponse.saveProductInfo() {
    // Product fields are saved without any null fallback, unlike the account fields.
    DataStoreManager.save("SP_KEY_PRODUCT_IMAGE_URI", productImage)
    DataStoreManager.save("SP_KEY_LEFT_HEADSET_IMAGE_URI", leftImage)
    DataStoreManager.save("SP_KEY_RIGHT_HEADSET_IMAGE_URI", rightImage)
    DataStoreManager.save("SP_KEY_PRODUCT_NAME", productName)
    DataStoreManager.save("SP_KEY_PRODUCT_ID", id)
    // bgImage goes under the home background key and bgImage1 under the card background key.
    DataStoreManager.save("SP_KEY_HOME_BACKGROUND_IMAGE_CURRENT_URI", bgImage)
    DataStoreManager.save("SP_KEY_HOME_BACKGROUND_IMAGE_CARD_CURRENT_URI", bgImage1)

    Timber.v(
        "产品图片信息已保存: \n productImage=$productImage" +
                "\n leftImage=$leftImage" +
                "\n rightImage=$rightImage" +
                "\n productName=$productName" +
                "\n id=$id" +
                "\n bgHome=$bgImage" +
                "\n bgCard=$bgImage1"
    )
}
