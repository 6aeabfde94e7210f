/*
 * encrypt turns UTF-8 text into the Base64 form of its RSA ciphertext under a fixed embedded
 * public key.
 */
package com.valmelor.ad_base.utils

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/** Encrypts request headers with the server's public key; the server reads them with its private key. */
object RSAUtils {
    private const val PUBLIC_KEY =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDgrXQ0fFkdKAXkWNu50ReIfU8WFs9K6R36HZ/qCvQiUxt4qle6v3rokIjKu7YCpl/bfXk1jgFv/efsxX61fDom3PcuG7GzOE/H46dhyeIx30mpHG6ZdyjqLLy60WNrmzbXsJMoVjXPN+npdjhLmmeyT0MYO0vsO++dTVum7Xt6QIDAQAB"

    /**
     * Parsed once, on first use.
     */
    private val publicKey by lazy {
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY)))
    }

    fun encrypt(text: String): String {
        // A new Cipher is made on each call. PKCS#1 v1.5 padding is random, so the same text
        // encrypts differently each time, and input is capped at the key's byte length minus 11.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encode(cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }
}
