/*
 * Runs an adaptive EQ hearing test by playing audio clips from allAudioList one at a time. A click
 * during playback counts as heard, and a clip that ends without a click counts as not heard. Each
 * answer goes through endPlay and handlePlaybackProcess, which move the shared currentAudioIndex
 * louder or quieter within a band of ten entries, record one AudioData per band in resultAudios,
 * then jump to the next band. When a band result passes the 6000f frequency check,
 * completeAndApplyEQ hands gain, frequency and Q arrays to a callback, saves them as an adaptive
 * draft Eq through EqDao and navigates to the result screen. Music volume is raised to maximum at
 * start and set back to the value read at construction when the test ends or the view model is
 * cleared.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.VolumeUtils
import com.prirolin.peats.R
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.data.enums.EqTypeEnum
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.EqRepository
import com.prirolin.peats.peats.data.room.Eq
import com.prirolin.peats.peats.data.room.EqDao
import com.prirolin.peats.peats.data.room.upsert
import com.prirolin.peats.peats.di.DefaultDispatcher
import com.prirolin.peats.peats.ktx.showToast
import com.prirolin.peats.peats.ui.viewModel.IEqAdaptationTest.Companion.AudioData
import com.prirolin.peats.peats.ui.viewModel.IEqAdaptationTest.Companion.allAudioList
import com.prirolin.peats.peats.ui.viewModel.IEqAdaptationTest.EqArrayType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.Pair
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import timber.log.Timber

/**
 * Hilt supplies the DAO and repositories; repo provides the Bluetooth name saved with each result,
 * and actionRepo logs user actions.
 */
@HiltViewModel
class EqAdaptationTestViewModel @Inject constructor(
    @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
    private val eqDao: EqDao,
    private val repo: EqRepository,
    private val actionRepo: ActionRepository
) : ViewModel(), IEqAdaptationTest {

    /**
     * The flag lives in the companion, so every instance shares it and it can be read as
     * EqAdaptationTestViewModel.changeFreq; it turns true on a jump to a new band and false on
     * each louder or quieter step within a band.
     */
    companion object {
        /**
         * Every finished test is saved under this fixed id, and the same id is passed to the
         * result screen.
         */
        const val EQ_ADAPTIVE_NEW_ADD_ID: String = "EQ_ADAPTIVE_NEW_ADD_ID"
        private var _changeFreq = false
        val changeFreq: Boolean get() = _changeFreq
    }

    /**
     * A click during playback sets this to true; playComplete reads it as the answer and then
     * resets it to false.
     */
    private var _hasBeenClicked = false
    /**
     * Holds the answer to the first clip of the current band (offset 7), which decides whether the
     * band searches toward quieter or louder entries.
     */
    private var firstHasBeenClicked = false

    /**
     * Read once when the view model is created; completeAndApplyEQ and onCleared set the music
     * stream back to this value after setMaxVolumenUtils has raised it.
     */
    private val originalVolume = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC)
    private val _screenEvents: MutableSharedFlow<Pair<Destinations, String>> =
        MutableSharedFlow()

    /**
     * True from the starting click until completeAndApplyEQ; while it is true, a click counts as
     * an answer instead of a start.
     */
    val started = mutableStateOf(false)
    val screenEvents = _screenEvents.asSharedFlow()
    val hasBeenClicked get() = _hasBeenClicked
    private var _currentPlaybackProgress by mutableFloatStateOf(0f)
    val currentPlaybackProgress get() = _currentPlaybackProgress

    /**
     * Indexes past the end are clamped to the last entry, so with 40 entries index 45 reads entry
     * 39.
     */
    fun getAudioData(index: Int = currentAudioIndex.value): AudioData =
        allAudioList[index.takeIf { it < allAudioList.size } ?: (allAudioList.size - 1)]

    /**
     * Runs progressUpdateRunnable on the main thread; it is posted when a clip is prepared and
     * removed on completion, stop or error.
     */
    val progressUpdateHandler = Handler(Looper.getMainLooper())
    /**
     * One MediaPlayer is reused for every clip: play resets it before loading the next asset, and
     * onCleared releases it.
     */
    val mediaPlayer = mutableStateOf(MediaPlayer())
    private val isPlaying = mutableStateOf(false) //是否正在播放
    private val progressUpdateRunnable = object : Runnable {
        override fun run() {
            val currentPosition = mediaPlayer.value.currentPosition // 获取当前播放的时间
            Timber.tag("currentPosition").v("currentPosition = $currentPosition")
            // The position is in milliseconds, so 1400 ms gives 0.5 and 2800 ms gives 1.0; the
            // value is not capped at 1.
            _currentPlaybackProgress = run {
                currentPosition / 2800f
            }
            // The runnable reposts itself, so updates continue until removeCallbacks is called.
            progressUpdateHandler.postDelayed(this, 200) // 每0.2秒更新一次
        }
    }

    /**
     * Logs entry to the test once per view model instance.
     */
    init {
        recordAction("进入自适应EQ")
    }

    /**
     * The recording runs on Dispatchers.Default and is not awaited; the caller gets the launched
     * Job.
     */
    fun recordAction(action: String) = viewModelScope.launch(Dispatchers.Default) {
        actionRepo.recordAction(action)
    }

    /**
     * Maps the recorded results, in band order, to a single field each; once completeAndApplyEQ
     * clears the list, this returns an empty array.
     */
    override fun getResultEqArray(type: EqArrayType): FloatArray = resultAudios.map {
        when (type) {
            EqArrayType.ARRAY_GAIN -> it.gain
            EqArrayType.ARRAY_FREQUENCY -> it.frequency
            EqArrayType.ARRAY_Q -> it.q
        }
    }.toFloatArray()

    // 保存每个频段的测试结果
    private val resultAudios: MutableList<AudioData> = mutableListOf()

    // 当前音频文件索引
    private val currentAudioIndex: MutableState<Int> = mutableStateOf(7)

    /**
     * Reads the current index without the clamping that getAudioData applies.
     */
    override fun currentAudioData(): AudioData = allAudioList[currentAudioIndex.value]

    /**
     * Jumps to offset 7 of the next group of ten from any offset: 7 gives (17/10)*10+7 = 17, and
     * 12 gives (22/10)*10+7 = 27.
     */
    override fun switchToNextBand(currentAudio: AudioData): Int {
        _changeFreq = true
        currentAudioIndex.value = ((currentAudioIndex.value + 10) / 10) * 10 + 7
        return currentAudioIndex.value
    }


    /**
     * Handles each answer and is called from playComplete with the click state; playNext restarts
     * playback, finishedTest receives the result arrays and navigateAdaptiveResult receives the
     * saved id.
     */
    override fun endPlay(
        audible: Boolean,
        playNext: () -> Unit,
        finishedTest: (FloatArray, FloatArray, FloatArray) -> Unit, //结束时 结果回调
        navigateAdaptiveResult: (String) -> Unit
    ) {
        Timber.d("endPlay: audible = %s", audible)

        // At offset 7, the first clip of each band, the answer is stored in firstHasBeenClicked so
        // later answers in that band are compared against it; both branches then call
        // handlePlaybackProcess with the same arguments.
        val centerIndex = 7
        if (currentAudioIndex.value % 10 == centerIndex) {
            Timber.e(": 第一次进来, firstHasBeenClicked = audible = $audible")
            firstHasBeenClicked = audible

            handlePlaybackProcess(
                audible, playNext, finishedTest, navigateAdaptiveResult
            )
        } else {
            Timber.d(": 后面进来: audible=$audible")
            handlePlaybackProcess(
                audible, playNext, finishedTest, navigateAdaptiveResult
            )
        }
    }


    // 处理播放逻辑
    private fun handlePlaybackProcess(
        audible: Boolean,
        playNext: () -> Unit,
        finishedTest: (FloatArray, FloatArray, FloatArray) -> Unit,
        navigateAdaptiveResult: (String) -> Unit) {
        Timber.d("调试001: 进入方法 当前信息：${getAudioData()}")
        // If offset 7 was heard, the index keeps stepping up (quieter) until a clip is missed, and
        // then the entry before it is recorded; for example, 7 heard, 8 heard and 9 missed records
        // index 8.
        if (firstHasBeenClicked) {
            Timber.d("--------（初始的 8 号 听得见了 > 直到下面听不见 ：  ）--------   ")
            if (audible != firstHasBeenClicked) {
                addTestResultToList(currentAudioIndex.value - 1)
                Timber.d(" ------[听得见->听不见] 临界点找出来了，本频段出结果 > [${allAudioList.get(currentAudioIndex.value - 1)}]")
            } else {
                // Offset 9 is the last entry of a band, since (9+1)%10 == 0, so a clip heard there
                // is recorded itself instead of stepping further.
                if ((currentAudioIndex.value + 1) % 10 != 0) {
                    Timber.d("不是最小的音频文件 接下来播放更小的声音 >>>>>>> ${currentAudioIndex.value + 1}")
                    playAQuieterSound(playNext)
                    // Returning here skips the band-finish check until an answer ends the band.
                    return
                } else {
                    Timber.d("------ 是最小的音频文件, 添加当前频段结果到列表 > [${allAudioList.get(currentAudioIndex.value)}]")
                    addTestResultToList(currentAudioIndex.value)
                }
            }
            // The test ends when the entry one below the current index has frequency 6000f;
            // otherwise play moves to offset 7 of the next band.
            if (allAudioList.get(currentAudioIndex.value - 1).frequency == 6000f
            ) {
                Timber.d("========= 这次结果已是最高的频率点 > 完成测试，并且应用 ")
                completeAndApplyEQ(finishedTest, navigateAdaptiveResult)
            } else {
                Timber.d(">>>>>>>> 这次结果已是最高的频率点 -> 进入下个更高的频段")
                playTheNextBand(playNext)
            }
        } else {
            Timber.d("--------（初始的 8 号 听不见 > 直到下面听见：  ）--------   ")
            // If offset 7 was missed, the index steps down (louder) until a clip is heard, and
            // then the entry one below the current index is recorded.
            if (audible != firstHasBeenClicked) {
                addTestResultToList(currentAudioIndex.value - 1)
                Timber.d("------[听不见->听得见] 临界点找出来了，本频段出结果 > [${allAudioList.get(currentAudioIndex.value - 1)}]")
            } else {
                // At index 1, (1-1)%10 == 0, so a miss there records index 0 as the band result
                // without playing it.
                if ((currentAudioIndex.value - 1) % 10 != 0) {
                    Timber.d("不是最大的音频文件 接下来播放更大的声音 >>>>>>>${currentAudioIndex.value - 1}")
                    playLargerAudio(playNext)
                    return
                } else {
                    Timber.d("------- 是当前频段最大的音频文件 > 添加到结果 [${allAudioList.get(currentAudioIndex.value - 1)}]")
                    addTestResultToList(currentAudioIndex.value - 1)
                }
            }

            // In this branch, the 6000f check reads the entry one above the current index.
            if (allAudioList.get(currentAudioIndex.value + 1).frequency == 6000f
            ) {
                Timber.d("========= 这次结果已是最高的频率点 > 完成测试，并且应用 ")
                completeAndApplyEQ(finishedTest, navigateAdaptiveResult)
            } else {
                Timber.d(">>>>>>>> 这次结果已是最高的频率点 -> 进入下个更高的频段")
                playTheNextBand(playNext)
            }

        }

    }


    /**添加到结果集合*/
    private fun addTestResultToList(audioIndex: Int) {
        // Results are appended, so they stay in band order; each band adds exactly one entry
        // before the index moves on or the test completes.
        resultAudios.add(allAudioList.get(audioIndex))
    }

    /**播放更大的音频*/
    private fun playLargerAudio(playNext: () -> Unit) {
        // Clearing the flag marks a step within the same band.
        _changeFreq = false
        currentAudioIndex.value = currentAudioIndex.value - 1
        playNext()
    }

    /**播放更小的音频*/
    private fun playAQuieterSound(playNext: () -> Unit) {
        _changeFreq = false
        Timber.i("playAQuieterSound: 播放更小的声音")
        currentAudioIndex.value = currentAudioIndex.value + 1
        playNext()
    }

    /**当前播放下个高频的频段*/
    private fun playTheNextBand(playNext: () -> Unit) {
        // The index is advanced before playNext, so the next play loads offset 7 of the new band.
        val nextFree = switchToNextBand(allAudioList[currentAudioIndex.value])
        playNext()
        Timber.tag("TAG").w("playTheNextBand: 切换到播放下个频段: nextFree = %s", nextFree)
    }


    override fun completeAndApplyEQ(
        finishedTest: (FloatArray, FloatArray, FloatArray) -> Unit,
        navigateAdaptiveResult: (String) -> Unit
    ) {
        // Volume is restored before playback stops and before the result callback runs.
        VolumeUtils.setVolume(
            AudioManager.STREAM_MUSIC,
            originalVolume,
            AudioManager.FLAG_SHOW_UI
        ) //恢复播放前音量
        stop()
        // These arrays are copied out before resultAudios.clear below, so clearing the list does
        // not empty them.
        val gain = resultAudios.map { it.gain }.toFloatArray()
        val DEFAULT_FREQS = resultAudios.map { it.frequency }.toFloatArray()
        val q = resultAudios.map { it.q }.toFloatArray()
        finishedTest(
            gain,
            DEFAULT_FREQS,
            q
        ) //结束时 结果回调
        Timber.i("-----------count = ${DEFAULT_FREQS.size}")
        Timber.i("测试完成，应用 EQ: gain-> ${gain.toList()} ")
        Timber.i("测试完成，应用 EQ: gain-> ${DEFAULT_FREQS.toList()}")
        Timber.i("测试完成，应用 EQ: gain-> ${q.toList()}")
        Timber.i("-----------------------")

        // Clearing the results and resetting the index to 7 lets a new run start at the first clip
        // of the first band.
        resultAudios.clear()

        currentAudioIndex.value = 7       // 第一个播放的频率
        started.value = false

        //保存该次结果为新增
        // 保存自适应 新增数据
        val eqAdaptive = Eq(
            id = EQ_ADAPTIVE_NEW_ADD_ID,
            name = repo.getCurrBluetoothName(), // 蓝牙名称
            gainJson = gain.toList().toString(),
            freqJson = DEFAULT_FREQS.toList().toString(),
            qJson = q.toList().toString(),
            type = EqTypeEnum.ADAPTIVE_DRAFT.code // 自适应 草稿
        )
        // The write runs on IO, and navigation waits for it, switching to Main so the callback
        // runs on the UI thread.
        viewModelScope.launch(Dispatchers.IO) {
            eqDao.upsert(eqAdaptive) // 异步插入

            withContext(Dispatchers.Main) {
                navigateAdaptiveResult(EQ_ADAPTIVE_NEW_ADD_ID) // 进入 EQ 结果页面
            }
        }
    }


    /**
     * The first click starts the test unless other music is already playing, in which case only a
     * toast is shown; each later click marks the current clip as heard and handles it at once,
     * without waiting for the clip to end.
     */
    fun onClick(context: Context, navigateAdaptiveResult: (String) -> Unit) =
        recordAction("点击了按钮").let {
            // 如果还未点击，则开始播放
            if (!started.value) {
                val am = context.getSystemService(Context.AUDIO_SERVICE)
                if ((am as AudioManager).isMusicActive) {
                    R.string.string_close_music_tips_toast.showToast()
                } else {
                    started.value = true
                    setMaxVolumenUtils()
                    play(context, navigateAdaptiveResult)
                }
            } else {
                _hasBeenClicked = true
                playComplete(context, navigateAdaptiveResult)
            }
        }


    /**
     * Stopping also cancels the progress loop, so the runnable no longer reads the stopped player.
     */
    private fun stop() {
        Timber.i("播放停止: -------mediaPlayer stop-------")
        mediaPlayer.value.stop()
        isPlaying.value = false
        // 停止更新进度
        progressUpdateHandler.removeCallbacks(progressUpdateRunnable)
    }

    /**
     * Listeners are set again on each call, and prepare is synchronous and loads the asset at
     * getAudioData's index, so callers must move the index before calling this.
     */
    private fun play(context: Context, navigateAdaptiveResult: (String) -> Unit) {
        Timber.tag("mediaPlayer").i("播放开始: -------mediaPlayer start-------")
        try {
            with(mediaPlayer.value) {

                setOnPreparedListener {

                    Timber.d(
                        "音频文件已经准备完毕:,index=${currentAudioIndex.value} ： ${getAudioData()} ")
                    start()
                    this@EqAdaptationTestViewModel.isPlaying.value = true
                    // 开始更新进度
                    progressUpdateHandler.post(progressUpdateRunnable)
                }
                // A clip that finishes without a click reaches playComplete with hasBeenClicked
                // false, which counts as not heard.
                setOnCompletionListener {
                    playComplete(context, navigateAdaptiveResult)
                }
            }
            with(mediaPlayer.value) {
                reset()
                val path = getAudioData().uri
                val afd: AssetFileDescriptor = context.assets.openFd(path)
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length);
                prepare()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            Timber.w(e)
            progressUpdateHandler.removeCallbacks(progressUpdateRunnable)
        }
    }

    /**
     * Cancels the progress loop, passes the current click state to endPlay and resets it
     * afterward, so the next clip starts as not heard; the finishedTest callback here only logs
     * the results.
     */
    private fun playComplete(context: Context, navigateAdaptiveResult: (String) -> Unit) {
        progressUpdateHandler.removeCallbacks(progressUpdateRunnable)
        this@EqAdaptationTestViewModel.endPlay(
            hasBeenClicked,
            { // 当前不是最后一首，继续播放下一首
                Timber.d("play: --------回调----------")
                play(context, navigateAdaptiveResult)
            },
            { gain, amplitude, q ->
                //结束时 结果回调
                val name = repo.getCurrBluetoothName()
                Timber.d(
                    """
                                playComplete:name=$name,
                                 gains=${gain.joinToString()}，
                                 frees=${amplitude.joinToString()}，
                                 qs=${q.joinToString()}""".trimIndent()
                )
            }, navigateAdaptiveResult
        )
        _hasBeenClicked = false
    }

    /**将媒体音量设置为最大*/
    private fun setMaxVolumenUtils() {
        VolumeUtils.setVolume(
            AudioManager.STREAM_MUSIC,
            VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC),
            AudioManager.FLAG_SHOW_UI
        )
    }

    /**
     * Stops and releases the shared MediaPlayer and restores the volume read at construction,
     * which also covers leaving before the test completes.
     */
    override fun onCleared() {
        super.onCleared()
        stop()
        mediaPlayer.value.release()
        VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, originalVolume, AudioManager.FLAG_SHOW_UI)
    }

}
