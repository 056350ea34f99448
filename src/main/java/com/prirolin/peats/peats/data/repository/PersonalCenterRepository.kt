/*
 * Handles profile changes: sending updated account details, uploading an avatar image as a
 * multipart form, and storing an avatar string locally. Each network call runs inside
 * BaseRepository's request block and emits one payload. The update call gets raw JSON and parses
 * it itself, while the upload call gets a typed BaseResponse. saveAvatar is separate from the
 * upload and only writes to DataStoreManager.
 */
package com.prirolin.peats.peats.data.repository

import android.webkit.MimeTypeMap
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.UpdateAccountRequest
import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse
import com.prirolin.peats.peats.data.remote.dto.response.UploadAvatarResponse
import com.prirolin.peats.peats.data.remote.service.AccountNetApi
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.util.json2Object
import com.prirolin.peats.peats.util.obj2Json
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class PersonalCenterRepository @Inject constructor(
    private val dataStore: DataStoreManager
) : BaseRepository() {

    /**
     * Field-injected after construction; using it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var api: AccountNetApi

    @Inject
    lateinit var defaultApi: DefaultNetApi

    suspend fun updateAccountInfo(updateAccountRequest: UpdateAccountRequest): Flow<LoginResponse> {
        return request {
            val response: String = api.updateAccountInfo(obj2Json(updateAccountRequest, true))
            // The TypeToken subclass keeps the full generic type, which erasure would otherwise
            // lose, so the data field parses as LoginResponse.
            val res = json2Object<BaseResponse<LoginResponse>>(response, BaseResponseLoginResponseTypeToken().type)
            // Called before emit, so whatever it does with a failing code happens before any value
            // reaches collectors.
            responseCodeExceptionHandler(res.code, res.message)
            emit(res.data)
        }
    }

    suspend fun uploadAvatar(uri: String): Flow<UploadAvatarResponse> {
        return request {
            // The string is opened as a File, so it must be a filesystem path, not a content URI.
            // 通过Uri获取图片后缀名
            val suffix = MimeTypeMap.getFileExtensionFromUrl(uri)

            // For a path such as /sdcard/a.jpg the suffix is jpg, the part is named image.jpg and
            // the type is image/jpeg; an unrecognised suffix gives a null media type.
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    "image.$suffix",
                    File(uri)
                        .asRequestBody(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)?.toMediaTypeOrNull()
                        )
                ).build()
            val response: BaseResponse<UploadAvatarResponse> = defaultApi.uploadAvatarImage(body)
            responseCodeExceptionHandler(response.code, response.message)

            emit(response.data)
        }
    }

    /**
     * 保存头像地址
     */
    suspend fun saveAvatar(avatar: String) {
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher; the caller suspends until this block finishes.
            dataStore.save("SP_KEY_USER_AVATAR_URI", avatar)
        }
    }
}
