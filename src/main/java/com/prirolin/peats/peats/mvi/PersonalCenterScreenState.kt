/*
 * Holds the personal-center screen's user profile fields and a loading flag. initial() builds each
 * profile field from a value read through DataStoreManager, so the starting state shows the stored
 * profile rather than blank data.
 */
package com.prirolin.peats.peats.mvi

import com.prirolin.peats.base.mvi.UiState
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.data.enums.GenderEnum

data class PersonalCenterScreenState(
    val id: String,
    val avatarUri: String,
    val nickName: String,
    val phoneNumber: String,
    val gender: GenderEnum,
    val email: String,
    val isLoading: Boolean
) : UiState {
    companion object {

        /**
         * Each retrieve call passes an empty string as its second argument, or 0 for the gender
         * code, which GenderEnum.getGenderByCode turns into a GenderEnum. isLoading always starts
         * false.
         */
        fun initial(): PersonalCenterScreenState = PersonalCenterScreenState(
            id = DataStoreManager.retrieve("SP_KEY_USER_ID", ""),
            avatarUri = DataStoreManager.retrieve("SP_KEY_USER_AVATAR_URI", ""),
            nickName = DataStoreManager.retrieve("SP_KEY_USER_NICK_NAME", ""),
            phoneNumber = DataStoreManager.retrieve("SP_KEY_USER_PHONE_NUMBER", ""),
            gender = GenderEnum.getGenderByCode(DataStoreManager.retrieve("SP_KEY_USER_GENDER_CODE", 0)),
            email = DataStoreManager.retrieve("SP_KEY_USER_EMAIL", ""),
            isLoading = false
        )
    }
}
