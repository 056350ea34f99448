/*
 * Sends feedback data to the server through DefaultNetApi: it uploads image files as multipart
 * forms, fetches a product list and submits a feedback form. Each method runs its work inside
 * BaseRepository's request block. Each API reply is passed to responseCodeExceptionHandler with
 * its code and message before its data is read, and the result is then emitted.
 */
package com.prirolin.peats.peats.data.repository

import android.webkit.MimeTypeMap
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.helper.responseCodeExceptionHandler
import com.prirolin.peats.peats.data.remote.dto.request.FeedbackRequest
import com.prirolin.peats.peats.data.remote.dto.response.FeedbackResponse
import com.prirolin.peats.peats.data.remote.dto.response.ProductItemResponse
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FeedbackRepository @Inject constructor(
    val dataStore: DataStoreManager
) : BaseRepository() {

    /**
     * Field-injected, so it must be set before any method is called.
     */
    @Inject
    lateinit var api: DefaultNetApi

    /**
     * 上传图片文件
     */
    suspend fun uploadImages(filePaths: List<String>) = request<List<String>> {
        // Links are collected in the same order as filePaths; an empty list emits an empty list.
        var datas = listOf<String>()
        filePaths.forEach { filePath ->
            val fileType =
                MimeTypeMap.getFileExtensionFromUrl(filePath)
            // The extension may not map to a known type; then the file part is sent without a
            // media type.
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType)
            val requestFile =
                File(filePath).asRequestBody(mimeType?.toMediaTypeOrNull())
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.$fileType", requestFile)
                .build()
            // Files are uploaded one after another, each in its own request.
            val code = api.uploadFeedbackImage(body).run {
                responseCodeExceptionHandler(code, message)
                this
            }
            datas = datas.plus(code.data.link)
        }
        emit(datas)
    }

    /**
     * 获取产品列表
     */
    suspend fun getProducts() = request<List<ProductItemResponse>> {
        val result= api.getProducts().run {
            responseCodeExceptionHandler(code, message)
            data
        }
        // Products whose specificationUrl is null, empty or only whitespace are left out.
        val data=result.filter {
            val url=it.specificationUrl
            !url.isNullOrBlank()
        }
        emit(data)
    }

    /**
     * 提交反馈
     */
    suspend fun submitFeedback(feedbackRequest: FeedbackRequest) = request<FeedbackResponse> {
        api.feedback(feedbackRequest).run {
            responseCodeExceptionHandler(code, message)
            data
        }.run {
            emit(this)
        }
    }

}
