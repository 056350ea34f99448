/*
 * Runs account flows end to end through the view models of a MainActivity built by Robolectric,
 * against TestPeatsApplication's server, whose outbox holds the code last sent to each email.
 * State is read through now(), which takes the state flow's first value. Waiting is done by
 * until(), which alternates advancing the main looper and sleeping so that both the app's threads
 * and main-thread posts make progress. The register and logIn helpers fill in the forms as a user
 * would. After each test the activity is destroyed and the stored flags are cleared.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseViewModel
import com.prirolin.peats.base.utils.DataStoreManager
import com.prirolin.peats.common.constant.Destinations
import com.prirolin.peats.peats.MainActivity
import com.prirolin.peats.peats.TestPeatsApplication
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.data.enums.GenderEnum
import com.prirolin.peats.peats.data.room.DefaultDatabase
import com.prirolin.peats.peats.data.room.HistoryDevice
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission
import java.util.concurrent.CancellationException
import java.time.Duration

/**
 * The account jobs through the view models Hilt makes for MainActivity (their repositories,
 * Retrofit and DataStore as the app joins them), against the backend stand-in the app is pointed at.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    private val server = TestPeatsApplication.server
    private lateinit var activity: ActivityController<MainActivity>
    /**
     * Read through the built activity, so it is valid only after start() has run.
     */
    private val app get() = activity.get().application

    @Before
    fun start() {
        Utils.init(ApplicationProvider.getApplicationContext())   // this test's app: its toasts find this activity
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun end() {
        activity.destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))   // no frame left pending for the next test
        runBlocking { FLAGS.forEach { DataStoreManager.save(it, null) } }
    }

    /**
     * Uses the current activity's ViewModelProvider, so repeated calls for one class within a test
     * return the same instance.
     */
    private inline fun <reified T : androidx.lifecycle.ViewModel> model() = ViewModelProvider(activity.get())[T::class.java]

    /**
     * Blocks for the state flow's first value, which is the current state.
     */
    private fun <S : com.prirolin.peats.base.mvi.UiState> BaseViewModel<S, *>.now(): S = runBlocking { state.first() }

    /** Lets the app's threads and the main looper (10 ms of its time a turn) run until [done]. */
    private fun until(done: () -> Boolean) {
        // At most 1000 turns, each moving the looper clock 10 ms and sleeping 10 ms of real time,
        // so about 10 s of each before the test fails.
        repeat(1000) { if (done()) return; shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        fail("timed out")
    }

    /**
     * Checks only the latest toast, so call it right after the step that shows one.
     */
    private fun toast(res: Int) = assertEquals(app.getString(res), ShadowToast.getTextOfLatestToast())

    /** Registers through the register screen's model with the code the server sent; [toLogin] runs after its countdown. */
    private fun register(email: String, password: String, toLogin: RegisterViewModel.() -> Unit = {}) = model<RegisterViewModel>().apply {
        onEmailChange(email)
        // The server records the code it sends in its outbox, and the test reads it from there.
        sendVerificationCode()
        until { server.outbox[email] != null }
        onCodeChange(server.outbox.getValue(email))
        onPasswordChange(password)
        selectBuyChannel(BuyChannelEnum.AMAZON)
        setAgreePrivacy(true)
        // toLogin runs on this model when the countdown finishes; the helper itself waits only
        // until the countdown shows.
        onRegister { toLogin() }
        until { now().showCountdown }
    }

    /** Logs in through the login screen's model: true when it lands, false when a toast tells the server's refusal. */
    private fun logIn(email: String, password: String): Boolean {
        var landed = false
        // Counting the toasts first means refusals shown before this call are ignored.
        val toasts = ShadowToast.shownToastCount()
        val refusals = listOf(R.string.string_response_password_fail, R.string.string_account_not_registered).map(app::getString)
        model<LoginViewModel>().apply { onEmailChange(email); onPasswordChange(password); checkedPrivacy(true); onLogin { landed = true } }
        // Only a new toast that is one of the two refusals ends the wait with false; any other
        // toast keeps it waiting.
        until { landed || ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() in refusals }
        return landed
    }

    @Test
    fun privacyTermsComeFromTheServerAndAgreeingIsStored() = with(model<PrivacyViewModel>()) {
        showPrivacyDetailed(true)
        until { now().showPrivacyContent }
        // The field named privacyDetailedUrl holds the terms' text as served, which is checked by
        // its opening words.
        assertTrue(now().privacyDetailedUrl, now().privacyDetailedUrl.startsWith("Privacy Policy\n\nWe collect your e-mail"))
        agreePrivacyAgreement()
        // Agreeing moves the screen to Login and stores the flag.
        until { now().screen == Destinations.Login }
        assertTrue(DataStoreManager.retrieve("SP_KEY_AGREE_PRIVACY_AGREEMENT", false))
    }

    @Test
    fun disagreeingClosesTheAppAndEndsTheProcess() {
        var exit: Int? = null
        // the process's end: here it ends the deny coroutine instead of the test JVM
        System.setSecurityManager(object : SecurityManager() {
            // Allowing every permission keeps the rest of the test running normally under this
            // manager.
            override fun checkPermission(perm: Permission) {}
            // The status is recorded before the throw, so it can be checked after the deny
            // coroutine ends.
            override fun checkExit(status: Int) { exit = status; throw CancellationException("exit($status)") }
        })
        try {
            model<PrivacyViewModel>().denyPrivacyAgreement()
            // Denying first finishes the activity; the exit comes afterwards.
            until { activity.get().isFinishing }
            activity.get().viewModelStore.clear()   // as the finished activity's destroy does
            until { exit != null }
        } finally {
            // Reset in finally so that later tests run without this manager even when this one
            // fails.
            System.setSecurityManager(null)
        }
        assertEquals(0, exit)
    }

    @Test
    fun guidePagesComeFromTheServerAndSkipStoresGuideComplete() = with(model<AppGuideViewModel>()) {
        initImages()
        // The images start without uris and are filled in once the server answers.
        until { now().images.first().uri != null }
        // Only the file names are compared, so the host in the served uri doesn't matter.
        assertEquals(listOf("guide-1.png", "guide-2.png", "guide-3.png"), now().images.map { it.uri!!.substringAfterLast('/') })
        var next = false
        onSkip { next = true }
        until { next }
        assertTrue(DataStoreManager.retrieve("SP_KEY_GUIDE_COMPLETE", false))
    }

    @Test
    fun wrongPasswordShowsTheServersRefusalTheRightOneLogsIn() {
        register("a3@peats.example", "secret1")
        assertFalse(logIn("a3@peats.example", "wrong12"))
        toast(R.string.string_response_password_fail)
        // A refused login leaves the logged-in flag unset.
        assertFalse(DataStoreManager.retrieve("SP_KEY_LOGGED_IN", false))
        assertTrue(logIn("a3@peats.example", "secret1"))
        assertTrue(DataStoreManager.retrieve("SP_KEY_LOGGED_IN", false))
        assertEquals("a3@peats.example", DataStoreManager.retrieve("SP_KEY_USER_EMAIL", ""))
    }

    @Test
    fun registerWithTheSentCodeThenLogsIn() {
        var landed = false
        // login here is RegisterViewModel's own, called after its countdown, so registration leads
        // straight into a login.
        register("a4@peats.example", "secret1") { login { landed = true } }
        until { landed }
        assertTrue(DataStoreManager.retrieve("SP_KEY_LOGGED_IN", false))
        assertEquals("a4", DataStoreManager.retrieve("SP_KEY_USER_NICK_NAME", ""))
    }

    @Test
    fun resetPasswordThenOnlyTheNewOneLogsIn() {
        register("a5@peats.example", "secret1")
        // Keeps the registration code so the wait below can tell when the reset code has replaced
        // it in the outbox.
        val registerCode = server.outbox["a5@peats.example"]
        var reset = false
        with(model<ResetPasswordViewModel>()) {
            onEmailChange("a5@peats.example")
            sendVerificationCode()
            until { server.outbox["a5@peats.example"] != registerCode }
            onCodeChange(server.outbox.getValue("a5@peats.example"))
            onPasswordChange("newpass2")
            onResetPassword { reset = true }
        }
        until { reset }
        assertFalse(logIn("a5@peats.example", "secret1"))
        assertTrue(logIn("a5@peats.example", "newpass2"))
    }

    @Test
    fun codeButtonComesBackAfterARefusalAndCountsDownAfterASentCode() = with(model<ResetPasswordViewModel>()) {
        // register uses a RegisterViewModel of its own; the code requests below go through this
        // ResetPasswordViewModel.
        register("cd@peats.example", "secret1")
        onEmailChange("nobody@peats.example")
        sendVerificationCode()
        // An unknown email is refused, and the send button is enabled again.
        until { now().enableSendCode && ShadowToast.getTextOfLatestToast() == app.getString(R.string.string_account_not_registered) }
        onEmailChange("cd@peats.example")
        sendVerificationCode()
        // downTime at 58 shows the countdown has started and ticked; while it runs, the button
        // stays disabled.
        until { now().downTime == 58 }
        assertFalse(now().enableSendCode)
    }

    @Test
    fun profileIsSavedToTheServerAndTheAvatarUploaded() {
        register("a6@peats.example", "secret1")
        assertTrue(logIn("a6@peats.example", "secret1"))
        // A small file whose bytes are compared after the upload and download.
        val picture = File(app.filesDir, "avatar.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        with(model<PersonalCenterViewModel>()) {
            // The profile fields go to the server, and the state shows them once it answers.
            updateUserInfo(nickName = "Annie", phoneNumber = "13800000000", sexCode = GenderEnum.FEMALE.code)
            until { now().nickName == "Annie" }
            assertEquals("13800000000", now().phoneNumber)
            assertEquals(GenderEnum.FEMALE, now().gender)
            updateUserInfo(avatarUri = Uri.fromFile(picture))
            // A uri on the test server's base url means the avatar was uploaded.
            until { now().avatarUri.startsWith(TestPeatsApplication.baseUrl) }
            // Downloads the served file to compare it byte for byte with the local one.
            val served = OkHttpClient().newCall(Request.Builder().url(now().avatarUri).build()).execute().use { it.body!!.bytes() }
            assertArrayEquals(picture.readBytes(), served)
            assertEquals(now().avatarUri, DataStoreManager.retrieve("SP_KEY_USER_AVATAR_URI", ""))
        }
    }

    @Test
    fun logOutForgetsTheLoggedInUser() {
        register("a7@peats.example", "secret1")
        assertTrue(logIn("a7@peats.example", "secret1"))
        var toLogin = false
        model<SettingViewModel>().onLogout { toLogin = true }
        until { toLogin }
        // The defaults are the opposite of the expected values, so only a stored false and a
        // stored empty id pass.
        assertFalse(DataStoreManager.retrieve("SP_KEY_LOGGED_IN", true))
        assertEquals("", DataStoreManager.retrieve("SP_KEY_USER_ID", "?"))
    }

    @Test
    fun deletedAccountIsForgottenAndTheDeviceListCleared() {
        register("a8@peats.example", "secret1")
        assertTrue(logIn("a8@peats.example", "secret1"))
        val devices = DefaultDatabase.getDatabase(app).historyDeviceDao()
        // A history row is inserted so that its removal can be seen.
        runBlocking { devices.insertAll(HistoryDevice.initial().copy(mac = "00:11:22:33:44:55")) }
        var toLogin = false
        model<AccountSecurityViewModel>().deleteAccount { toLogin = true }
        // Waits for both the callback and the emptied device table.
        until { toLogin && runBlocking { devices.getAll().first().isEmpty() } }
        assertFalse(DataStoreManager.retrieve("SP_KEY_LOGGED_IN", true))
        // The server no longer knows the account, so the login is refused as not registered.
        assertFalse(logIn("a8@peats.example", "secret1"))
        toast(R.string.string_account_not_registered)
    }

    private companion object {
        /**
         * Cleared after every test so the next one starts with no agreement, no finished guide and
         * no logged-in user.
         */
        val FLAGS = listOf("SP_KEY_AGREE_PRIVACY_AGREEMENT", "SP_KEY_GUIDE_COMPLETE", "SP_KEY_LOGGED_IN", "SP_KEY_USER_ID")
    }
}
