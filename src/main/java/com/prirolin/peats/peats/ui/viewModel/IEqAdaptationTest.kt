/*
 * Describes the adaptive EQ hearing test and its fixed table of test clips. An implementation
 * gives the clip to play through currentAudioData, learns from endPlay whether it was heard and
 * moves between bands with switchToNextBand. The per-band arrays reach the finishedTest callback.
 */
package com.prirolin.peats.peats.ui.viewModel

/**
 * 自适应EQ听力测试：逐个频段播放由大到小的测试音，找出刚好听得见的一档。
 */
interface IEqAdaptationTest {

    enum class EqArrayType { ARRAY_FREQUENCY, ARRAY_GAIN, ARRAY_Q }

    fun completeAndApplyEQ(
        finishedTest: (FloatArray, FloatArray, FloatArray) -> Unit,
        navigateAdaptiveResult: (String) -> Unit
    )

    fun currentAudioData(): AudioData

    fun endPlay(
        audible: Boolean,
        playNext: () -> Unit,
        finishedTest: (FloatArray, FloatArray, FloatArray) -> Unit,
        navigateAdaptiveResult: (String) -> Unit
    )

    fun getResultEqArray(type: EqArrayType): FloatArray

    fun onCleared()

    /** @return 下个频段第一个测试音的索引 */
    fun switchToNextBand(currentAudio: AudioData): Int

    /**
     * The table holds 50 clips, ten per band, so band b uses indices 10b to 10b+9; e.g. index 17
     * is 1000 Hz at -55 dBFS with gain 0, index 10 is 1000 Hz at -20 dBFS with gain 10.5, and
     * position 9 of any band gives -3.
     */
    companion object {
        /**
         * 一个测试音：[uri] 是 assets 里的文件，音量为 [displayDb] dBFS；刚好听得见这一档时，该频段
         * 的 EQ 增益为 [gain]。
         */
        data class AudioData(
            val frequency: Float,
            val displayDb: Float,
            val gain: Float,
            val q: Float,
            val uri: String
        )

        /**
         * Ten clips per band, loudest (-20 dBFS) to quietest (-65 dBFS) in 5 dB steps; the test starts at
         * position 7 of a band. 6000 Hz is the last band. A threshold 1 step louder than position 7
         * gives 1.5 dB more gain.
         */
        val allAudioList: List<AudioData> = listOf(500, 1000, 2000, 4000, 6000).flatMap { f ->
            (0..9).map { i ->
                AudioData(f.toFloat(), -20f - 5 * i, (7 - i) * 1.5f, 1.4f, "eq_test/${f}_$i.wav")
            }
        }
    }
}
