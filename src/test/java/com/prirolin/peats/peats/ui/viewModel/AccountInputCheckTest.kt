/*
 * Builds the login, register and reset-password view models by hand with Unconfined dispatchers,
 * fills in one invalid field, fires the action and reads the toast that follows. Each case breaks
 * one rule while the fields around it are valid. The privacy tip appears only when every other
 * field passes, so privacy is checked after the email, code and password. The toast helper idles
 * the main looper between polls, since the tip is posted there.
 */
package com.prirolin.peats.peats.ui.viewModel

import android.app.Activity
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.blankj.utilcode.util.Utils
import com.prirolin.peats.R
import com.prirolin.peats.base.BaseApplication
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.data.repository.ActionRepository
import com.prirolin.peats.peats.data.repository.LoginRepository
import com.prirolin.peats.peats.data.repository.PrivacyRepository
import com.prirolin.peats.peats.data.repository.RegisterRepository
import com.prirolin.peats.peats.data.repository.ResetPasswordRepository
import com.prirolin.peats.base.utils.DataStoreManager
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Login, register and reset-password input checks: each rule stops the request with its own tip. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountInputCheckTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * The privacy tip is two strings joined with nothing between them.
     */
    private val privacyTip get() = app.getString(R.string.string_agree_privacy_tips_) + app.getString(R.string.string_privacy_agreement)

    @Before
    fun setUp() {
        // The plain Application runs none of the app's startup, so these initialisations happen
        // here.
        BaseApplication.init(app)
        Utils.init(app)
        // An Activity already driven through create, start and resume is in place before any toast
        // is shown.
        Robolectric.buildActivity(Activity::class.java).setup()
    }

    /** The tips are posted to the main thread from a background scope. */
    private fun toast(): String? {
        // Up to 300 polls about 10 ms apart, roughly 3 s in all; null means no toast appeared.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowToast.getTextOfLatestToast()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    private fun login(email: String, password: String, agree: Boolean = false) =
        LoginViewModel(Dispatchers.Unconfined, LoginRepository(), PrivacyRepository(), ActionRepository()).apply {
            onEmailChange(email)
            onPasswordChange(password)
            // agree defaults to false, so the first three login tests also leave privacy unticked,
            // and their own tips must still come first.
            checkedPrivacy(agree)
            onLogin {}
        }

    private fun register(email: String, code: String, password: String) =
        RegisterViewModel(Dispatchers.Unconfined, Dispatchers.Unconfined, Dispatchers.Unconfined, RegisterRepository(), LoginRepository(), PrivacyRepository(), ActionRepository()).apply {
            onEmailChange(email)
            onCodeChange(code)
            onPasswordChange(password)
            // Any buy channel except UNKNOWN, so the channel is a real choice and never the
            // failing field.
            selectBuyChannel(BuyChannelEnum.entries.first { it != BuyChannelEnum.UNKNOWN })
            // Privacy is never ticked here, so each register test except the last must show a tip
            // that is checked before privacy.
            onRegister {}
        }

    private fun reset(code: String, password: String) =
        ResetPasswordViewModel(ResetPasswordRepository(DataStoreManager), ActionRepository(), Dispatchers.Unconfined).apply {
            onCodeChange(code)
            onPasswordChange(password)
        }

    @Test
    fun loginEmptyEmail() {
        login("", "123456")
        assertEquals(app.getString(R.string.string_tips_input_email), toast())
    }

    @Test
    fun loginBadEmail() {
        login("a@b", "123456")
        assertEquals(app.getString(R.string.string_tips_email_format_error), toast())
    }

    @Test
    fun loginShortPassword() {
        // Five characters fail the length check; the six used elsewhere pass it.
        login("a@b.com", "12345")
        assertEquals(app.getString(R.string.string_tips_check_password_length), toast())
    }

    @Test
    fun loginPrivacyNotTicked() {
        login("a@b.com", "123456", agree = false)
        assertEquals(privacyTip, toast())
    }

    @Test
    fun registerEmptyCode() {
        register("a@b.com", "", "123456")
        assertEquals(app.getString(R.string.string_tips_input_ver_code), toast())
    }

    @Test
    fun registerBadEmail() {
        register("a@b", "123456", "123456")
        assertEquals(app.getString(R.string.string_tips_email_format_error), toast())
    }

    @Test
    fun registerShortPassword() {
        register("a@b.com", "123456", "12345")
        assertEquals(app.getString(R.string.string_tips_check_password_length), toast())
    }

    @Test
    fun registerPrivacyNotTicked() {
        register("a@b.com", "123456", "123456")
        assertEquals(privacyTip, toast())
    }

    @Test
    fun resetEmptyCode() {
        reset("", "123456").onResetPassword {}
        assertEquals(app.getString(R.string.string_tips_input_ver_code), toast())
    }

    @Test
    fun resetShortPassword() {
        reset("123456", "12345").onResetPassword {}
        assertEquals(app.getString(R.string.string_tips_check_password_length), toast())
    }

    @Test
    fun resetBadEmail() {
        // Asking for a code checks the email's format.
        reset("", "").apply { onEmailChange("a@b") }.sendVerificationCode()
        assertEquals(app.getString(R.string.string_tips_email_format_error), toast())
    }
}
