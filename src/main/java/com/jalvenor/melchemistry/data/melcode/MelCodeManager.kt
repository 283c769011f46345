/*
 * Turns a scanned integer code into experiment or reagent data. The code is first remapped through
 * a two-column CSV asset table, which is loaded once on first use. The mapped value's range picks
 * a MelCodeType, and the type picks a loader. Reagent codes resolve to a reagent and then to its
 * substance, each looked up in the cache first and on the server only when the cache has no match.
 * Any lookup that ends empty yields MelCodeData.Unknown.
 */
package com.jalvenor.melchemistry.data.melcode

import android.content.Context
import android.util.SparseIntArray
import com.jalvenor.melchemistry.data.model.reagent.Reagent
import com.jalvenor.melchemistry.data.model.reagent.Substance
import com.jalvenor.melchemistry.data.repository.ExperimentRepository
import com.jalvenor.melchemistry.data.repository.ReagentRepository
import com.jalvenor.melchemistry.data.repository.Repository
import com.jalvenor.melchemistry.util.RxUtils
import com.opencsv.CSVReaderBuilder
import io.reactivex.Maybe
import io.reactivex.Single
import timber.log.Timber
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class MelCodeManager(
  private val context: Context,
  private val experiments: ExperimentRepository,
  private val reagents: ReagentRepository
) {
  /**
   * Read from the asset on first access and kept for the object's lifetime, so a failed read
   * leaves an empty or partial table in place.
   */
  private val codeTransformations: SparseIntArray by lazy { loadCodeTransformations() }

  fun requestData(code: Int): Single<MelCodeData> {
    return parse(code)
      .flatMapMaybe { load(it.first, it.second) }
      .compose(RxUtils::ignoreIoError)
      .compose(RxUtils::async)
      .toSingle(MelCodeData.Unknown())
  }

  private fun parse(code: Int): Single<Pair<MelCodeType, Int>> {
    return Single.create { emitter ->
      val parsedCode = codeTransformations[code, -1]
      val type = when {
        parsedCode >= MelCodeType.Reagent.min && parsedCode <= MelCodeType.Reagent.max -> MelCodeType.Reagent
        parsedCode >= MelCodeType.Experiment.min && parsedCode <= MelCodeType.Experiment.max -> MelCodeType.Experiment
        else -> MelCodeType.Unknown
      }
      emitter.onSuccess(type to parsedCode)
    }
  }

  private fun loadCodeTransformations(): SparseIntArray {
    val result = SparseIntArray()

    try {
      val inputStream = context.assets.open("full_codes_table.csv")
      inputStream.use {
        val bufferedReader = InputStreamReader(inputStream, StandardCharsets.UTF_8)
        // Second column is the scanned code, first column is the code it maps to
        CSVReaderBuilder(bufferedReader)
          .withSkipLines(1)
          .build()
          .readAll()
          .forEach { result.put(it[1].toInt(), it[0].toInt()) }
      }
    } catch (io: IOException) {
      Timber.tag("CodeManager").e(io)
    }

    return result
  }

  private fun load(type: MelCodeType, code: Int): Maybe<MelCodeData> {
    return when (type) {
      MelCodeType.Unknown -> Maybe.empty()
      MelCodeType.Experiment -> experiments.getExperimentCacheOrServerByMelCode(code).map { MelCodeData.Experiment(it) }
      MelCodeType.Reagent -> loadReagent(code).map { MelCodeData.Reagent(it) }
    }
  }

  private fun loadReagent(code: Int): Maybe<Substance> {
    return loadReagentByCode(code)
      .flatMap { reagent -> loadSubstanceById(reagent.substanceId) }
  }

  private fun loadReagentByCode(code: Int): Maybe<Reagent> {
    return loadReagentByCode(Repository.CacheLevel.ForceCache, code)
      .switchIfEmpty(loadReagentByCode(Repository.CacheLevel.ForceServer, code))
  }

  private fun loadReagentByCode(cacheLevel: Repository.CacheLevel, factoryCode: Int): Maybe<Reagent> {
    // Deferred so the repository is queried only on subscription, which means the server fallback
    // built by switchIfEmpty runs only if the cache lookup ends empty.
    return Maybe.defer {
      reagents.getReagents(cacheLevel)
        .firstElement()
        .flatMap { reagentsList ->
          reagentsList.forEach { reagent ->
            if (reagent.melCode == factoryCode) return@flatMap Maybe.just(reagent)
          }
          // Reached when no reagent in the first emitted list has a matching code, which triggers
          // the fallback.
          Maybe.empty<Reagent>()
        }
        .compose(RxUtils::async)
    }
  }

  private fun loadSubstanceById(id: Long): Maybe<Substance> {
    return loadSubstanceById(Repository.CacheLevel.ForceCache, id)
      .switchIfEmpty(loadSubstanceById(Repository.CacheLevel.ForceServer, id))
  }

  private fun loadSubstanceById(cacheLevel: Repository.CacheLevel, id: Long): Maybe<Substance> {
    return Maybe.defer {
      reagents.getSubstances(cacheLevel)
        .firstElement()
        .flatMap { substances ->
          var substance = findSubstanceById(substances, id)
          // Follow the reference to the substance it points to, if any
          if (substance != null) {
            // Only one hop is followed; if the referenced id is absent from this list, the result
            // is empty and the server is tried.
            val referenceSubstanceId = substance.referenceSubstanceId
            if (referenceSubstanceId != null) {
              substance = findSubstanceById(substances, referenceSubstanceId)
            }
          }

          if (substance != null) Maybe.just(substance) else Maybe.empty<Substance>()
        }
        .compose(RxUtils::async)
    }
  }

  private fun findSubstanceById(substances: List<Substance>, id: Long): Substance? {
    return substances.find { it.id == id }
  }
}
