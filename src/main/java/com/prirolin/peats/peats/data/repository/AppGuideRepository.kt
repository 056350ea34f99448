/*
 * Supplies the app guide screen with its pages and records that the guide was finished. Both image
 * methods build lists of AppGuideScreenState.GuideImage inside BaseRepository's request block and
 * hand them out through emit, so callers receive a Flow rather than a plain list. getNetworkImages
 * takes the page list from the server, while getLocalImages picks bundled drawables by the current
 * app language and makes no network call. saveGuideComplete only writes a flag to DataStoreManager
 * and shares no state with the image methods.
 */
package com.prirolin.peats.peats.data.repository

import com.prirolin.peats.R
import com.prirolin.peats.base.BaseRepository
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.data.remote.service.DefaultNetApi
import com.prirolin.peats.peats.mvi.AppGuideScreenState
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import timber.log.Timber

/**
 * Injected with the DataStoreManager used for the completion flag and the DefaultNetApi, which
 * only getNetworkImages uses.
 */
class AppGuideRepository @Inject constructor(
    private val dataStore: DataStoreManager,
    private val api: DefaultNetApi
) : BaseRepository() {

    suspend fun saveGuideComplete() {
        // Writes true under the literal key SP_KEY_GUIDE_COMPLETE, so any code that reads the flag
        // must use exactly the same string, since no shared constant ties them together.
        dataStore.save("SP_KEY_GUIDE_COMPLETE", true)
    }

    /**
     * 从服务器下载图片
     */
    suspend fun getNetworkImages(): Flow<List<AppGuideScreenState.GuideImage>> = request {
        val response = api.getGuideImages()
        Timber.d("getGuideImages: $response")
        // Each entry of response.data.screenList becomes one GuideImage in the same order. The
        // entry itself goes into the first field, the English drawable img_app_guide_en_1 is the
        // image, and the title and description are empty. For example, a screenList of 4 entries
        // yields 4 pages that all share that one drawable.
        val images = response.data.screenList.map {
            AppGuideScreenState.GuideImage(
                it,
                R.drawable.img_app_guide_en_1,
                "",
                ""
            )
        }
        // The mapped list is handed to emit as one value, and an empty screenList gives an empty
        // list.
        emit(images)
        Timber.d(" images: $images")
    }

    /**
     * 按当前语言从本地获取图片，标签是固定的
     *
     */
    suspend fun getLocalImages(): Flow<List<AppGuideScreenState.GuideImage>> = request {
        // The language code is read from PeatsApplication when the block runs, so a later language
        // change only shows up on a new call.
        val myLang = PeatsApplication.myLang

        // Each supported code (zh, ja, it, fr, es, en, de) maps to its own three drawables with
        // the same fixed title and description, and the first field stays null. Any other value,
        // for example myLang = "pt", falls to the else branch and gets the same three English
        // drawables as "en". A new language therefore needs its own branch and drawables, or it
        // silently shows English.
        val res: List<AppGuideScreenState.GuideImage> =
            when (myLang) {
                "zh" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_zh_1, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_zh_2, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_zh_3, "App guide",
                        "App guide description"
                    )
                )

                "ja" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_ja_1, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_ja_2, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_ja_3, "App guide",
                        "App guide description"
                    )
                )

                "it" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_it_1,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_it_2,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_it_3,
                        "App guide",
                        "App guide description"
                    )
                )
                "fr" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_fr_1,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_fr_2,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_fr_3,
                        "App guide",
                        "App guide description"
                    )
                )
                "es" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_es_1,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_es_2,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_es_3,
                        "App guide",
                        "App guide description"
                    )
                )
                "en" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_1, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_2, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_3, "App guide",
                        "App guide description"
                    )
                )
                "de" -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_de_1,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_de_2,
                        "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_de_3,
                        "App guide",
                        "App guide description"
                    )
                )
                else -> listOf(
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_1, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_2, "App guide",
                        "App guide description"
                    ),
                    AppGuideScreenState.GuideImage(
                        null, R.drawable.img_app_guide_en_3, "App guide",
                        "App guide description"
                    )
                )
            }

        // Logs the chosen language together with the list, then emits exactly three pages whatever
        // the language.
        Timber.d("currLang=$myLang, images: $res")
        emit(res)
    }
}
