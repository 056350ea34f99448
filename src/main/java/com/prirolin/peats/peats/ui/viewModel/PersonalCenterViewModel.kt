/*
 * Drives the personal center screen by logging user actions and updating the account profile. An
 * update can copy a picked avatar into a cache file and upload it. It fills any field the caller
 * left out from the current state, sends the account request, saves the reply locally and pushes
 * it into screen state. Every state change goes through sendEvent, which hands events to the
 * nested reducer on the default dispatcher. The reducer's flow is what the screen observes.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.peats.data.enums.GenderEnum
import com.prirolin.peats.peats.data.remote.dto.request.UpdateAccountRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.PersonalCenterRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.saveAccountInfo
import com.prirolin.peats.peats.mvi.PersonalCenterScreenEvent
import com.prirolin.peats.peats.mvi.PersonalCenterScreenState
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The injected IO dispatcher runs profile updates; the injected default dispatcher delivers
 * reducer events.
 */
@HiltViewModel
class PersonalCenterViewModel @Inject constructor(
    @IODispatcher
    private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher
    private val defaultDispatcher: CoroutineDispatcher,
    private val repo: PersonalCenterRepository,
    private val actionRepo: ActionRepository

) : BaseViewModel<PersonalCenterScreenState, PersonalCenterScreenEvent>() {


    init {
        // Runs on construction, so each new instance logs one entry; it does not read reducer,
        // which is initialized after this block.
        recordAction("进入个人中心屏幕")
    }

    /**
     * Holds the single screen state; every change reaches it through sendEvent.
     */
    private val reducer = PersonalCenterReducer(initial = PersonalCenterScreenState.initial())

    /**
     * 用户行为记录
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        // Fire-and-forget on Dispatchers.Default rather than the injected dispatcher; the returned
        // Job is ignored by callers here.
        actionRepo.recordAction(action)
    }

    /**
     * Defaults mean keep the current value: a null avatar, blank strings and a sexCode of -1 all
     * fall back to state. For example, updateUserInfo(nickName = "A") keeps the phone, gender and
     * avatar.
     */
    fun updateUserInfo(
        avatarUri: Uri? = null,
        nickName: String = "",
        phoneNumber: String = "",
        sexCode: Int = -1
    ) {
        viewModelScope.launch(ioDispatcher) {
            recordAction("更新用户信息")
            sendEvent(PersonalCenterScreenEvent.OnLoading(true))

            // Stays null when no avatar is given or the upload fails, so the request reuses
            // state.avatarUri.
            var avatarRemoteUri: String? = null

            //上传头像
            if (avatarUri != null) {
                avatarRemoteUri = try {
                    val contentResolver = BaseApplication.activity.contentResolver
                    // The camera's picture is a file Uri, which no provider types: its extension does.
                    val fileType = contentResolver.getType(avatarUri)
                        ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(avatarUri.toString()))
                    if (!fileType?.startsWith("image/")!!) {
                        throw IllegalArgumentException("不支持的文件类型")
                    }
                    // Picks the temp file suffix from the MIME type; image types outside this
                    // list, such as gif, are rejected here.
                    val extension = when (fileType) {
                        "image/jpeg" -> ".jpg"
                        "image/jpg" -> ".jpg"
                        "image/png" -> ".png"
                        "image/webp" -> ".webp"
                        else -> {
                            throw IllegalArgumentException("不支持的图片格式")
                        }
                    }
                    // createTempFile adds a unique part to the name, so repeated picks do not
                    // overwrite each other.
                    val file =
                        File.createTempFile("avatar", extension, BaseApplication.activity.cacheDir)
                    contentResolver.openInputStream(avatarUri)?.use { input ->
                        FileOutputStream(file).use { output ->
                            input.copyTo(output)
                        }
                    }
                    // Takes only the first emitted link. An error is toasted and completes the
                    // flow, so firstOrNull then yields null.
                    repo.uploadAvatar(file.path)
                        .catch {
                            it.outputCatchAndToast()
                            sendEvent(PersonalCenterScreenEvent.OnLoading(false))
                        }.map {
                            it.link
                        }.firstOrNull()
                } catch (e: Exception) {
                    // Type checks, file copying and upload setup all fail here; loading is
                    // switched off and null keeps the old avatar.
                    e.outputCatchAndToast()
                    sendEvent(PersonalCenterScreenEvent.OnLoading(false))
                    null
                }
            }

            // Reads the reducer's current snapshot; the OnLoading event sent above is delivered
            // asynchronously and may not be reflected yet.
            val state = reducer.state.value
            val currentNickName = if (nickName.isBlank()) state.nickName else nickName
            val currentPhoneNumber =
                if (phoneNumber.isBlank()) state.phoneNumber else phoneNumber
            val currentAvatarUri = if (avatarRemoteUri != null) avatarRemoteUri else state.avatarUri
            // The -1 sentinel keeps the current gender code.
            val currentSexCode = if (sexCode == -1) state.gender.code else sexCode

            val request =
                UpdateAccountRequest(
                    id = state.id,
                    nickName = currentNickName,
                    sex = currentSexCode,
                    phone = currentPhoneNumber,
                    avatarUrl = currentAvatarUri
                )
            // 保存头像
            launch {
                // Child coroutine that stores the chosen avatar URL, remote or existing, while the
                // account request proceeds.
                repo.saveAvatar(avatar = currentAvatarUri)
            }

            // Each response switches loading off, persists the account and pushes it into state.
            // Null text fields become empty strings and a null sex maps through code 0.
            repo.updateAccountInfo(updateAccountRequest = request)
                .catch {
                    it.outputCatchAndToast()
                    sendEvent(PersonalCenterScreenEvent.OnLoading(false))
                }.collect {
                    sendEvent(PersonalCenterScreenEvent.OnLoading(false))
                    // 保存到本地
                    it.saveAccountInfo()
                    sendEvent(
                        PersonalCenterScreenEvent.OnUserInfoChange(
                            avatarUri = it.avatarUrl ?: "",
                            nickName = it.nickName ?: "",
                            phoneNumber = it.phone ?: "",
                            gender = GenderEnum.getGenderByCode(it.sex ?: 0)
                        )
                    )
                }

        }
    }


    /**
     * The screen observes the reducer's flow directly.
     */
    override val state: Flow<PersonalCenterScreenState> get() = reducer.state

    fun getTimeMachine(): TimeCapsule<PersonalCenterScreenState> = reducer.timeCapsule

    /**
     * Returns at once; the reducer sees the event only when the launched coroutine runs.
     */
    private fun sendEvent(event: PersonalCenterScreenEvent) {
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    class PersonalCenterReducer(initial: PersonalCenterScreenState) :
        Reducer<PersonalCenterScreenState, PersonalCenterScreenEvent>(initial) {
        override fun reduce(
            oldState: PersonalCenterScreenState,
            event: PersonalCenterScreenEvent
        ) {
            // Each event copies only its own fields, so id and other untouched fields carry over.
            when (event) {
                is PersonalCenterScreenEvent.OnUserInfoChange -> {
                    setState(
                        oldState.copy(
                            avatarUri = event.avatarUri,
                            nickName = event.nickName,
                            phoneNumber = event.phoneNumber,
                            gender = event.gender
                        )
                    )
                }

                is PersonalCenterScreenEvent.OnLoading -> {
                    // Only the loading flag changes; profile fields stay as they were.
                    setState(oldState.copy(isLoading = event.isLoading))
                }
            }
        }
    }


}
