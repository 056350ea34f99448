/*
 * Drives the feedback screen. Each public method logs an action through ActionRepository and turns
 * the user's input into a FeedbackScreenEvent. sendEvent hands that event to FeedbackReducer on
 * the default dispatcher, so every state change goes through reduce and comes out through state.
 * Picked images are copied into temporary files in the cache directory and tracked by path,
 * together with a count of remaining slots. Submitting uploads those images first, then posts a
 * FeedbackRequest that carries the returned file ids, the chosen product id and a device summary,
 * and switches the loading and success flags around both calls.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.net.Uri
import android.os.Build
import androidx.lifecycle.viewModelScope
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.mvi.Reducer
import com.prirolin.peats.base.mvi.TimeCapsule
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.remote.dto.request.FeedbackRequest
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.FeedbackRepository
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.di.IODispatcher
import com.prirolin.peats.peats.ktx.outputCatchAndToast
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.ChangeImagePaths
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.CommitSuccess
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.DismissProductDialog
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.SelectProduct
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.ShowLoading
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.SubmitFeedback
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.UpdateEmail
import com.prirolin.peats.peats.mvi.FeedbackScreenEvent.UpdateProductDialog
import com.prirolin.peats.peats.mvi.FeedbackScreenState
import com.prirolin.peats.peats.util.isValidEmail
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

/**
 * 反馈界面的 ViewModel
 */
@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val repo: FeedbackRepository,
    @IODispatcher private val ioDispatcher: CoroutineDispatcher,
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val actionRepo: ActionRepository
) : BaseViewModel<FeedbackScreenState, FeedbackScreenEvent>() {

    /**
     * Runs during construction, before the reducer property below is initialized; it relies only
     * on actionRepo, which the constructor has already set.
     */
    init {
        recordAction("进入反馈屏幕")
    }

    /**
     * Single owner of screen state: every snapshot read here via reducer.state.value and every
     * event sent goes through this instance.
     */
    private val reducer = FeedbackReducer(FeedbackScreenState.initial())

    override val state: Flow<FeedbackScreenState>
        get() = reducer.state

    private val timeMachine: TimeCapsule<FeedbackScreenState>
        get() = reducer.timeCapsule

    /**
     * 记录操作
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        // Fire-and-forget: the launched Job is returned, but no caller in this class waits on it,
        // so logging never delays the action that triggered it.
        actionRepo.recordAction(action)
    }

    /**
     * 当前选择的产品 id，初始值取自本地缓存
     */
    private var _productId = DataStoreManager.retrieve("SP_KEY_PRODUCT_ID", "")

    /**
     * 选择了产品
     * 1、关闭弹窗
     * 2，名字传递给FeedbackScreen，在下拉框显示名字
     * 3，id 缓存
     */
    fun selectProduct(id: String, productName: String) {
        recordAction("选择产品：$productName[id=$id]")
        // The id is kept only in this view model and becomes the default productId for
        // submitFeedback; the reducer stores just the name for display.
        _productId = id
        sendEvent(SelectProduct(id, productName))
    }

    /**
     * 显示产品选项窗口
     */
    fun showProductDialog() = viewModelScope.launch {
        // A failed product request is shown as a toast and ends the collection, so the dialog does
        // not open; each emitted list opens the dialog with that list.
        repo.getProducts().catch {
            it.outputCatchAndToast()
        }.collect {
            sendEvent(UpdateProductDialog(it))
        }
    }

    /**
     * 关闭产品选择窗口
     */
    fun dismissProductDialog() {
        sendEvent(DismissProductDialog)
    }

    /**
     * 检查是否是正确的邮箱格式，不正确则给出来提示
     */
    fun changeEmail(email: String) {
        recordAction("编辑邮箱($email)")
        // A blank email is accepted so the field can be cleared; only a non-blank malformed value
        // is rejected, and then the state keeps the previous email.
        if (email.isNotBlank() && !email.isValidEmail()) {
            R.string.string_tips_email_format_error.showToast()
            return
        }
        sendEvent(UpdateEmail(email))
    }

    /**
     * 操作文件路径的添加
     */
    fun addImagePaths(fileUri: List<Uri>) {
        recordAction("添加文件(${fileUri.size})")
        // Reads the latest reduced snapshot synchronously; the new paths and count are computed
        // from it.
        val state = reducer.state.value

        // 文件可以添加的数量
        val canAddCount = if (state.canAddCount > 0) {
            // Subtracts the number of picked files from the remaining slots, e.g. 3 slots left and
            // 2 Uris picked gives 1; once the count is 0 or less it is left unchanged.
            state.canAddCount - fileUri.size
        } else state.canAddCount

        // update filePaths
        val filePaths = mutableListOf<String>()
        fileUri.forEach {
            // Each content Uri is copied into a new temp file under the activity's cache directory
            // so that later upload code works with plain file paths; if openInputStream returns
            // null, the empty temp file's path is still added.
            val inputStream = BaseApplication.activity.contentResolver.openInputStream(it)

            val file = File.createTempFile("temp", null, BaseApplication.activity.cacheDir)
            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            filePaths.add(file.path)
        }

        // New paths are placed before the existing ones, so the most recently added pictures come
        // first.
        sendEvent(ChangeImagePaths(filePaths + state.filePaths, canAddCount))
    }

    /**
     * 操作文件路径的移除
     */
    fun removeImagePaths(index: Int) {
        recordAction("移除第${index}个图片")
        val state = reducer.state.value

        // 文件可以添加的数量
        val canAddCount = if (state.canAddCount < state.maxCount) {
            // Gives back one slot, but never above maxCount, e.g. 2 left of a max of 3 becomes 3,
            // while 3 of 3 stays 3.
            state.canAddCount + 1
        } else state.canAddCount

        // update filePaths
        val filePaths = state.filePaths.toMutableList().apply {
            // Removes by position in the current filePaths, so the index must match the list as it
            // is displayed.
            removeAt(index)
        }.toList()

        sendEvent(ChangeImagePaths(filePaths, canAddCount))
    }

    internal fun sendEvent(event: FeedbackScreenEvent) {
        // Each event is reduced in its own coroutine on the default dispatcher, which keeps
        // reducer work off the caller's thread.
        viewModelScope.launch(defaultDispatcher) {
            reducer.sendEvent(event)
        }
    }

    /**
     * 1，输入框空 {return}
     * 2，先上传图片，上传成功后提交反馈
     * 3，提交成功后显示「提交成功」弹窗
     */
    fun submitFeedback(
        email: String,
        content: String,
        paths: List<String>,
        productId: String = _productId
    ) {
        recordAction("提交反馈")
        // A blank description stops here with a toast, before any loading state is set or any
        // network call is made.
        if (content.isBlank()) {
            R.string.string_content_not_null.showToast()
            return
        }
        viewModelScope.launch(ioDispatcher) {
            // The loading flag is set first; it is cleared on either failure path or after a
            // successful submit.
            sendEvent(ShowLoading(true))
            val model = Build.MODEL
            val version = Build.VERSION.SDK_INT
            val versionName = Build.VERSION.RELEASE
            val brand = Build.BRAND

            val bluetoothName =
                DataStoreManager.retrieve("SP_KEY_HEADSET_BLUETOOTH_NAME", "")
            val bluetoothAddress =
                DataStoreManager.retrieve("SP_KEY_HEADSET_CLASSIC_ADDRESS", "")

            val firmwareVersion =
                DataStoreManager.retrieve("SP_KEY_HEADSET_CURRENT_VERSION", "")

            // Device details are flattened into one comma-separated key=value string, with empty
            // values wherever the stored headset data is missing.
            val deviceInfo =
                "model=$model,version=$version,versionName=$versionName,brand=$brand,bluetoothName=$bluetoothName,bluetoothAddress=$bluetoothAddress,FirmwareVersion=$firmwareVersion"

            repo.uploadImages(paths).catch {
                sendEvent(ShowLoading(false))
                it.outputCatchAndToast()
            }.collect {
                // The upload flow emits a list of file ids, which are joined with semicolons, e.g.
                // [a, b] becomes "a;b"; an empty list gives an empty string.
                repo.submitFeedback(
                    FeedbackRequest(
                        email = email,
                        feedbackDesc = content,
                        fileIds = it.joinToString(";"),
                        productId = productId,
                        deviceInfo = deviceInfo
                    )
                ).catch {
                    sendEvent(ShowLoading(false))
                    it.outputCatchAndToast()
                }.collect {
                    // The success flag is set before loading is cleared, so the success tip
                    // appears as the loader goes away.
                    sendEvent(CommitSuccess(true))
                    R.string.string_connect_tips_success.showToast()
                    sendEvent(ShowLoading(false))
                }
            }
        }
    }

    fun dismissCommitSuccessTips() {
        // Hides the success tip, then sends SubmitFeedback, which the reducer turns into a switch
        // of screen to Destinations.Me.
        sendEvent(CommitSuccess(false))
        sendEvent(SubmitFeedback)
    }

    /**
     * 反馈界面的状态归约器
     */
    class FeedbackReducer(
        val initial: FeedbackScreenState
    ) : Reducer<FeedbackScreenState, FeedbackScreenEvent>(initial) {

        override fun reduce(
            oldState: FeedbackScreenState,
            event: FeedbackScreenEvent
        ) {
            // Each of the eight events used in this class copies oldState, changes only the fields
            // that event owns, and publishes the result through setState.
            when (event) {
                is UpdateProductDialog -> {
                    setState(oldState.copy(products = event.products, showProductsDialog = true))
                }
                DismissProductDialog -> {
                    setState(oldState.copy(showProductsDialog = false))
                }
                is UpdateEmail -> {
                    setState(oldState.copy(email = event.email))
                }
                is ChangeImagePaths -> {
                    setState(
                        oldState.copy(
                            filePaths = event.filePaths,
                            canAddCount = event.canAddCount
                        )
                    )
                }
                is SelectProduct -> {
                    // Selecting a product closes the dialog and stores only its display name; the
                    // id stays in the view model.
                    setState(oldState.copy(showProductsDialog = false, productName = event.productName))
                }
                is SubmitFeedback -> {
                    setState(oldState.copy(screen = Destinations.Me))
                }
                is ShowLoading -> {
                    setState(oldState.copy(isLoading = event.show))
                }
                is CommitSuccess -> {
                    setState(oldState.copy(showCommitSuccessTips = event.show))
                }
            }

        }
    }
}
