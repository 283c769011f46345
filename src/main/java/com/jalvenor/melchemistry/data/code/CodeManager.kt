/*
 * Classifies redeemable codes by their prefix, validates them, and redeems them through the China,
 * retail or feature manager. parseType reads the prefix, parseAndValidate adds the type's own
 * check, and unlockCode runs that check again before dispatching. Each unlock path turns its
 * manager's result into a Single of UnlockResult and maps the manager's own bad-code error to
 * Code.Error.BadCode, wrapping any other error in Unknown.
 */
package com.jalvenor.melchemistry.data.code

import com.jalvenor.melchemistry.data.china.ChinaManager
import com.jalvenor.melchemistry.data.china.China
import com.jalvenor.melchemistry.data.feature.FeatureManager
import com.jalvenor.melchemistry.data.feature.Features
import com.jalvenor.melchemistry.data.retail.RetailManager
import com.jalvenor.melchemistry.data.retail.Retail

import io.reactivex.Completable
import io.reactivex.Single

class CodeManager(
    val china: ChinaManager,
    val retail: RetailManager,
    val features: FeatureManager,
) {
    fun clean(code: String): String {
        return Code.clean(code)
    }

    fun isValid(code: String, type: Code.Type): Boolean {
        // Passing Code.Type.Invalid returns true for any code that fails to parse or validate.
        return parseAndValidate(code) == type
    }

    fun isValid(code: String): Boolean {
        return parseAndValidate(code) != Code.Type.Invalid
    }

    /**
     * A known prefix with a failing check becomes Invalid, e.g. "ab12345x" is Retail by prefix but
     * Invalid because of the letter.
     */
    fun parseAndValidate(code: String): Code.Type {
        return when (val type = parseType(code)) {
            Code.Type.China -> if (!isValidChinaCode(code)) Code.Type.Invalid else type
            Code.Type.Retail -> if (!isValidRetailCode(code)) Code.Type.Invalid else type
            Code.Type.Feature -> if (!isValidFeatureCode(code)) Code.Type.Invalid else type
            else -> type
        }
    }

    fun parseType(code: String): Code.Type {
        if (code.isBlank()) {
            return Code.Type.Invalid
        }

        val cleanedCode = clean(code)
        if (cleanedCode.length < 2) {
            return Code.Type.Invalid
        }

        // Only the first two cleaned characters count, so "AB-123456" reads as "ab"; case and
        // separators never matter.
        return when (cleanedCode.substring(0, 2)) {
            "ab" -> Code.Type.Retail
            "ca" -> Code.Type.China
            "de" -> Code.Type.Feature
            else -> Code.Type.Invalid
        }
    }

    fun isValidChinaCode(code: String): Boolean {
        return ChinaCode.isValid(code)
    }

    fun isValidRetailCode(code: String): Boolean {
        return RetailCode.isValid(code)
    }

    fun isValidFeatureCode(code: String): Boolean {
        // Unlike the China and retail checks, feature validity is decided by FeatureManager.
        return features.isValidFeatureCode(code)
    }

    fun unlockCode(code: String): Single<Code.UnlockResult> {
        return when (parseAndValidate(code)) {
            Code.Type.China -> unlockChinaCode(code)
            Code.Type.Retail -> unlockRetailCode(code)
            Code.Type.Feature -> unlockFeatureCode(code)
            // Rejected codes fail with BadCode without calling any manager.
            Code.Type.Invalid -> Single.error(Code.Error.BadCode())
        }
    }

    /**
     * China unlock completes without a value, so success is reported as SignedIn.
     */
    private fun unlockChinaCode(code: String): Single<Code.UnlockResult> {
        return china.unlock(code)
            .onErrorResumeNext { error ->
                if (error is China.Error.BadCode) {
                    Completable.error(Code.Error.BadCode())
                } else {
                    Completable.error(Code.Error.Unknown(error))
                }
            }
            .toSingleDefault(Code.UnlockResult.SignedIn)
    }

    /**
     * Retail unlock yields the loaded experiment, wrapped as ExperimentUnlocked; CodeNotFound
     * counts as a bad code.
     */
    private fun unlockRetailCode(code: String): Single<Code.UnlockResult> {
        return retail.unlockExperimentAndLoadFromRepository(code)
            .onErrorResumeNext { error ->
                if (error is Retail.Error.CodeNotFound) {
                    Single.error(Code.Error.BadCode())
                } else {
                    Single.error(Code.Error.Unknown(error))
                }
            }
            .map { experiment ->
                Code.UnlockResult.ExperimentUnlocked(experiment)
            }
    }

    /**
     * Feature unlock completes without a value, so success is reported as FeatureUnlocked.
     */
    private fun unlockFeatureCode(code: String): Single<Code.UnlockResult> {
        return features.unlockFeatureByCode(code)
            .onErrorResumeNext { error ->
                if (error is Features.Error.BadCode) {
                    Completable.error(Code.Error.BadCode())
                } else {
                    Completable.error(Code.Error.Unknown(error))
                }
            }
            .toSingleDefault(Code.UnlockResult.FeatureUnlocked)
    }
}
