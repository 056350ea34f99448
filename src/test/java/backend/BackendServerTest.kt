/*
 * Exercises the test backend over HTTP. Requests go through OkHttp with bodies encrypted by
 * obj2Json(encrypt = true), and replies are parsed into BaseResponse<LoginResponse> with the app's
 * type token. The test requests a registration code, reads it from the server's outbox and
 * registers. Login with the same hash must then return the same account id. A reversed hash must
 * get LOGIN_PASSWORD_ERROR, and an unknown address must get LOGIN_EMAIL_NOT_EXITS.
 */
package backend

import com.prirolin.peats.common.data.BaseResponse
import com.prirolin.peats.common.helper.ResponseExceptionEnum
import com.prirolin.peats.peats.data.enums.BuyChannelEnum
import com.prirolin.peats.peats.data.remote.dto.request.LoginRequest
import com.prirolin.peats.peats.data.remote.dto.request.RegisterRequest
import com.prirolin.peats.peats.data.remote.dto.request.VerificationCodeRequest
import com.prirolin.peats.peats.data.remote.dto.response.LoginResponse
import com.prirolin.peats.peats.data.repository.BaseResponseLoginResponseTypeToken
import com.prirolin.peats.peats.util.json2Object
import com.prirolin.peats.peats.util.obj2Json
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stand-in speaks the app's protocol: bodies encrypted by its AesUtil, its BaseResponse and error codes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BackendServerTest {
    private val server = BackendServer()
    /**
     * start() returns the base address, and api/ is appended to build every request path.
     */
    private val api = server.start() + "api/"

    @After
    fun stop() = server.stop()

    /**
     * use closes the response after reading the body; body!! makes the call fail if the server
     * answers with no body.
     */
    private fun post(path: String, request: Any): String =
        OkHttpClient().newCall(Request.Builder().url(api + path).post(obj2Json(request, encrypt = true).toRequestBody()).build())
            .execute().use { it.body!!.string() }

    /**
     * Every account endpoint is parsed the same way, so login and register replies are compared by
     * code and data.
     */
    private fun account(path: String, request: Any): BaseResponse<LoginResponse> =
        json2Object(post(path, request), BaseResponseLoginResponseTypeToken().type)

    @Test
    fun registeredAccountLogsInAndAWrongPasswordIsRefused() {
        val email = "ann@peats.example"
        val md5 = "e10adc3949ba59abbe56e057f20f883e"
        // The reply is not read, and the code is taken from the server's outbox instead.
        post("code/register", VerificationCodeRequest(email))
        // getValue throws NoSuchElementException if no code was sent to this address.
        val code = server.outbox.getValue(email)
        val registered = account("account/register", RegisterRequest(email, md5, BuyChannelEnum.AMAZON.code, "ann", code, ""))

        assertEquals(ResponseExceptionEnum.SUCCESS.code, registered.code)
        // The same account id from register and login shows that login found the account just
        // created.
        assertEquals(registered.data.id, account("login", LoginRequest(email, md5)).data.id)
        // Reversing the hash gives a string of the same length and form that differs from the
        // stored one.
        assertEquals(ResponseExceptionEnum.LOGIN_PASSWORD_ERROR.code, account("login", LoginRequest(email, md5.reversed())).code)
        // An address that was never registered.
        assertEquals(ResponseExceptionEnum.LOGIN_EMAIL_NOT_EXITS.code, account("login", LoginRequest("bob@peats.example", md5)).code)
    }
}
