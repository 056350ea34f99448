/*
 * Checks that obj2Json with encryption gives a body unlike the plain JSON, and that json2Object
 * reads that body back to an equal LoginRequest.
 */
package com.prirolin.peats.peats.util

import com.prirolin.peats.peats.data.remote.dto.request.LoginRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class JsonUtilKtTest {
    @Test
    fun encryptedBodyDecodesBackToTheRequest() {
        val request = LoginRequest("user@example.com", "e10adc3949ba59abbe56e057f20f883e")
        val body = obj2Json(request, encrypt = true)
        assertNotEquals(obj2Json(request), body)
        assertEquals(request, json2Object<LoginRequest>(body, LoginRequest::class.java))
    }
}
