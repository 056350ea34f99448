/*
 * Runs the Me tab's view models inside MainActivity and checks their state against what the test
 * server returns and records. Those view models cover the profile, shop links, FAQ, feedback,
 * manuals, customer service, about and language. The helpers hide the plumbing: now reads a Flow
 * that is in fact a StateFlow, vm fetches a view model from the activity's provider, withActivity
 * launches and closes MainActivity around a block, and toastIs waits for the latest toast to match
 * a string resource. Several tests set the static language fields on PeatsApplication, which
 * outlive a single test in the process.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.accompanist.web.WebContent
import com.prirolin.peats.R
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.PeatsApplication
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.ui.screen.CustomerServiceTypeEnum
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

/** The Me tab's jobs through their view models as MainActivity's graph joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeJobsTest {
    private val server get() = TestPeatsApplication.server
    /**
     * The server's file path prefix. Expected URLs are built from it, so they follow whatever base
     * URL the test application uses.
     */
    private val files get() = TestPeatsApplication.baseUrl + "api/files/"

    /**
     * The cast throws ClassCastException if a view model's state is a Flow that is not a
     * StateFlow.
     */
    private fun <T> Flow<T>.now() = (this as StateFlow<T>).value
    private inline fun <reified V : ViewModel> MainActivity.vm() = ViewModelProvider(this)[V::class.java]
    private fun withActivity(block: (MainActivity) -> Unit) { ActivityScenario.launch(MainActivity::class.java).use { it.onActivity(block) } }
    /**
     * Compares against getString(id), so the check holds in whichever language the resources
     * resolve to.
     */
    private fun MainActivity.toastIs(id: Int) = await { ShadowToast.getTextOfLatestToast() == getString(id) }

    @Test
    fun meShowsTheUserAndTheShopFollowsTheLanguage() = withActivity { a ->
        runBlocking { DataStoreManager.save("SP_KEY_USER_NICK_NAME", "Mia"); DataStoreManager.save("SP_KEY_USER_EMAIL", "mia@peats.example") }
        val me = a.vm<MeViewModel>().apply { initData() }
        await { me.state.now().run { nickname == "Mia" && email == "mia@peats.example" } }
        // outside Chinese the store of the language opens in the browser
        var opened = ""
        // myLang is read by webMall when it is called, so setting it just before the call selects
        // the branch.
        PeatsApplication.myLang = "ja"
        me.webMall(a, {}) { opened = it }
        assertEquals("https://www.amazon.co.jp/stores/page/DD0B52D0-3F66-4B3D-BEFA-426BAB94F825", opened)
        // in Chinese the server's malls show in their dialog, and the bottom bar hides
        var bottomBar = true
        PeatsApplication.myLang = "zh"
        // The first lambda receives the bottom bar's visibility and must be called with false. The
        // second lambda is not expected to run in this case.
        me.webMall(a, { bottomBar = it }) { opened = it }
        await { me.state.now().showChinaWebMallDialog && !bottomBar &&
            me.state.now().chinaWebMallList == listOf(files + "mall-tmall.html" to "Tmall", files + "mall-jd.html" to "JD") }
    }

    @Test
    fun faqPageFollowsTheStoredLanguage() {
        // CommonProblemViewModel's URL is already set right after construction, so each case uses
        // a new instance. With de and AT the page is FAQ_de_AT; with both fields empty it falls
        // back to FAQ_en.
        PeatsApplication.myLang = "de"; PeatsApplication.myCountry = "AT"
        assertEquals("http://help.example/faq/FAQ_de_AT.html", (CommonProblemViewModel(ActionRepository()).webViewState.value.content as WebContent.Url).url)
        PeatsApplication.myLang = ""; PeatsApplication.myCountry = ""
        assertEquals("http://help.example/faq/FAQ_en.html", (CommonProblemViewModel(ActionRepository()).webViewState.value.content as WebContent.Url).url)
    }

    @Test
    fun feedbackIsCheckedThenSavedWithItsImages() = withActivity { a ->
        val feedback = a.vm<FeedbackViewModel>()
        // Content that is only a space is refused with a toast before anything is sent.
        feedback.submitFeedback("mia@peats.example", " ", emptyList())
        a.toastIs(R.string.string_content_not_null)
        // An address with no dot in its domain gives the format toast. The await below checks that
        // the state did not keep that address.
        feedback.changeEmail("mia@peats")
        a.toastIs(R.string.string_tips_email_format_error)
        // Three bytes are enough, because only the upload is checked, not the image's content.
        val image = File(a.cacheDir, "crackle.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        feedback.addImagePaths(listOf(Uri.fromFile(image)))
        feedback.selectProduct("3", "Space")
        await { feedback.state.now().run { filePaths.size == 1 && productName == "Space" && email != "mia@peats" } }
        // The paths passed are the ones the view model stored from addImagePaths.
        feedback.submitFeedback("mia@peats.example", "The left earbud crackles", feedback.state.now().filePaths)
        await { feedback.state.now().showCommitSuccessTips }
        // last is used so that a save from an earlier test, still in the shared received list, is
        // not read.
        val saved = server.received.last { it.first == "user/feedback/save" }.second
        assertEquals("3", saved["productId"].asString)
        assertTrue(saved["fileIds"].asString.startsWith(files + "upload-"))
    }

    @Test
    fun productManualsAreTheServersProductsWithManuals() = withActivity { a ->
        val manuals = a.vm<ProductManualViewModel>().apply { initData(); changeGridMode(false) }
        await { manuals.state.now().books.size == 3 && !manuals.state.now().showGridMode }
        assertEquals(listOf("Air4 Pro", "Space", "CyberGear"), manuals.state.now().books.map { it.name })
        assertEquals(files + "manual-air4pro.pdf", manuals.state.now().books[0].bookUri)
    }

    @Test
    fun customerServiceIsTheContactOfTheChosenLanguage() = withActivity { a ->
        LanguageViewModel(ActionRepository()).changeLanguage(Locale.SIMPLIFIED_CHINESE, a.application, false)
        val service = a.vm<CustomerServiceViewModel>().apply { initData(CustomerServiceTypeEnum.ONLINE_SERVICE) }
        await { service.state.now().appUserNickname == "peats_kefu" }
        assertEquals("周一至周五 9:00-18:00", service.state.now().workTime)
        assertTrue(service.state.now().isChina)
        LanguageViewModel(ActionRepository()).changeLanguage(Locale.ENGLISH, a.application, true)
    }

    @Test
    fun aboutOffersTheNewerAppAndReportsOnFiveLogoTaps() = withActivity { a ->
        val about = a.vm<AboutViewModel>()
        about.jumpToAppStore(a)   // no newer app known yet: nothing opens
        // release sets the app version the server announces. The finally restores the default so
        // other tests see no newer app, even if an assertion here fails.
        server.release("1.9.32", 8487200)
        try {
            about.checkVersionUpdate(a)
            await { about.versionState.value }
            about.jumpToAppStore(a)
            // The intent the about screen started must carry the market URI for the app's package.
            assertEquals("market://details?id=com.prirolin.peats", shadowOf(a.application).nextStartedActivity.dataString)
        } finally { server.release("1.9.31", 8487178) }
        val reports = server.received.count { it.first == "exception/save" }
        // Four taps must not report. About 200 ms of looper time (20 rounds of 10 ms) passes so
        // that any report would have been sent before the counts are compared.
        repeat(4) { about.logoClick(a) }
        repeat(20) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(reports, server.received.count { it.first == "exception/save" })
        // The fifth tap must report exactly once, taking the count from reports to reports + 1.
        about.logoClick(a)
        await { server.received.count { it.first == "exception/save" } == reports + 1 }
        assertTrue(server.received.last { it.first == "exception/save" }.second["errLog"].asString.contains("用户主动上报"))
    }

    @Test
    fun languageChoiceSetsTheRequestsLanguage() = withActivity { a ->
        val language = LanguageViewModel(ActionRepository())
        val guide = a.vm<AppGuideViewModel>()
        // the guide the server has for the request's lang header: two pages in Chinese, three in English
        language.changeLanguage(Locale.SIMPLIFIED_CHINESE, a.application, false)
        // The Chinese row gives index 1 and following the system gives 0, as the two asserts show.
        assertEquals(1, language.getCurrSelectIndex())
        guide.initImages()
        await { guide.state.now().images.size == 2 }
        // "follow the system" is the system's language again, whatever locale the row holds
        language.changeLanguage(Locale.JAPANESE, a.application, true)
        assertEquals(0, language.getCurrSelectIndex())
        // myLang becomes the system locale's language even though Japanese was passed.
        assertEquals(PeatsApplication.systemLocale.language, PeatsApplication.myLang)
        guide.initImages()
        await { guide.state.now().images.size == 3 }
    }
}
