/*
 * Encrypts and decrypts request and response bodies with AES in CBC mode under a fixed key. The IV
 * travels in front of the ciphertext, and the whole is Base64-encoded. encrypt lets the cipher
 * choose a fresh IV at init. decrypt takes the first 16 bytes back off as the IV.
 * isAesEncryptedData tells such text from plain JSON by its shape alone, without decrypting it.
 */
package com.prirolin.peats.peats.util

import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 接口请求体/响应体的 AES 加解密：AES/CBC/PKCS5Padding，随机 IV 置于密文前，整体 Base64
 */
object AesUtil {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val key = SecretKeySpec("PeatsAudio-Body!".toByteArray(), "AES")

    fun encrypt(data: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key) }
        // The IV comes first in the concatenation, which is the layout decrypt expects.
        return Base64.getEncoder().encodeToString(cipher.iv + cipher.doFinal(data.toByteArray()))
    }

    fun decrypt(data: String): String {
        val bytes = Base64.getDecoder().decode(data)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // Both 16s are the AES block size, which is also the CBC IV length.
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16))
    }

    /**
     * 严格的 Base64 文本，且解码后为 IV 加至少一个 AES 块（明文 JSON 不是）
     */
    fun isAesEncryptedData(data: String): Boolean = runCatching {
        // For example, a 5-byte body pads to one 16-byte block, so decoding gives 16 + 16 = 32
        // bytes, the smallest size accepted.
        Base64.getDecoder().decode(data).let { it.size >= 32 && it.size % 16 == 0 }
    }.getOrDefault(false)
}
