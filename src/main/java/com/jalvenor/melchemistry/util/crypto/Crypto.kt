/*
 * Helpers for encrypting, hashing and encoding byte arrays. aes derives a key from a password and
 * salt and encrypts in CBC mode with the given IV. hex and base64 turn bytes into text, and bytes
 * makes UTF-8 input.
 */
package com.jalvenor.melchemistry.util.crypto

import com.cloudinary.utils.Base64Coder

import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object Crypto {

    fun aes(bytes: ByteArray, password: String, iv: ByteArray, salt: ByteArray): ByteArray {
        val factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        // PBKDF2 with 1000 iterations yields 384 bits (48 bytes), and only the first 16 bytes
        // become the AES key.
        val spec = PBEKeySpec(password.toCharArray(), salt, 1000, 256 + 128)
        val tmp = factory.generateSecret(spec).getEncoded()
        val keyBytes: ByteArray = tmp.copyOfRange(0, 16)
        val secretKey = SecretKeySpec(keyBytes, "AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
        return cipher.doFinal(bytes)
    }

    fun base64(bytes: ByteArray): String {
        return String(Base64Coder.encode(bytes))
    }

    fun sha256(bytes: ByteArray): ByteArray {
        val md = MessageDigest.getInstance("SHA-256")
        md.update(bytes)
        return md.digest()
    }

    fun hex(bytes: ByteArray): String {
        // Each byte becomes two lowercase digits, and negatives are read unsigned: -1 gives ff, 10
        // gives 0a.
        return bytes.joinToString(separator = "") { "%02x".format(it) }
    }

    fun bytes(string: String): ByteArray {
        return string.toByteArray(Charsets.UTF_8)
    }

}
