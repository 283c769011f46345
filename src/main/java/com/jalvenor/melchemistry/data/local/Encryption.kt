/*
 * Encrypts and decrypts short strings with an RSA key pair kept in the Android keystore under the
 * given alias. encrypt creates the pair on first use and returns Base64 text of the ciphertext.
 * decrypt only looks the pair up and yields null if it does not exist yet. Key generation picks
 * its spec class by API level.
 */
package com.jalvenor.melchemistry.data.local

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import java.math.BigInteger
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.util.Calendar
import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class Encryption(private val context: Context, private val alias: String) {

    private val keyStore: KeyStore by lazy {
        val store = KeyStore.getInstance("AndroidKeyStore")
        // The Android keystore must be loaded, with a null parameter, before any entry can be
        // read, and lazy delays this until first use.
        store.load(null)
        store
    }

    fun encrypt(value: String): String {
        val keyPair = findOrCreateKeyPair()
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.public)
        // The UTF-8 bytes from toByteArray must fit in one RSA block minus 11 bytes of PKCS#1
        // padding, or doFinal throws.
        return Base64.encodeToString(cipher.doFinal(value.toByteArray()), Base64.DEFAULT)
    }

    fun decrypt(value: String): String? {
        val keyPair = findKeyPair() ?: return null
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, keyPair.private)
        // Reverses encrypt: Base64 decode, RSA decrypt with the private key, then UTF-8 decode,
        // which matches the charset used when encrypting.
        return String(cipher.doFinal(Base64.decode(value, Base64.DEFAULT)), Charsets.UTF_8)
    }

    private fun findKeyPair(): KeyPair? {
        // Keys here have no password, hence null, and the public key is read from the certificate
        // stored under the same alias.
        val privateKey = keyStore.getKey(alias, null) as PrivateKey?
        val publicKey = keyStore.getCertificate(alias)?.publicKey
        // Both halves must be present, so a lone private key or a lone certificate counts as no
        // pair.
        return if (privateKey != null && publicKey != null) KeyPair(publicKey, privateKey) else null
    }

    private fun findOrCreateKeyPair(): KeyPair {
        return findKeyPair() ?: createKeyPair()
    }

    private fun createKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
        // KeyGenParameterSpec is only available from API 23, older devices use KeyPairGeneratorSpec
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            initGeneratorWithKeyGenParameterSpec(generator, alias)
        else
            initGeneratorWithKeyPairGeneratorSpec(generator, alias)
        return generator.generateKeyPair()
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Suppress("DEPRECATION")
    private fun initGeneratorWithKeyGenParameterSpec(generator: KeyPairGenerator, alias: String) {
        val builder = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
        generator.initialize(builder.build())
    }

    @Suppress("DEPRECATION")
    private fun initGeneratorWithKeyPairGeneratorSpec(generator: KeyPairGenerator, alias: String) {
        val start = Calendar.getInstance()
        val end = Calendar.getInstance()
        // Older generators require a self-signed certificate, and this one is valid for 20 years
        // from now.
        end.add(Calendar.YEAR, 20)
        val builder = KeyPairGeneratorSpec.Builder(context)
                .setAlias(alias)
                .setSerialNumber(BigInteger.ONE)
                .setSubject(X500Principal("CN=$alias CA Certificate"))
                .setStartDate(start.time)
                .setEndDate(end.time)
        generator.initialize(builder.build())
    }
}
