/*
 * Adds checked versions of the ApiContentsV3 raw endpoints as extension functions. Each one pipes
 * its raw Single through ApiUtils.handleErrors and then ApiUtils.mapNullToException via compose.
 * Callers therefore get the same Response type with both transforms applied in that order.
 * @file:JvmName fixes the name of the Java class that holds these functions.
 */
@file:JvmName("ApiContentsV3Kt")

package com.jalvenor.melchemistry.data.remote.api

import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.data.model.reagent.Reagent
import com.jalvenor.melchemistry.data.model.reagent.Substance
import io.reactivex.Single
import retrofit2.Response

fun ApiContentsV3.getReagents(): Single<Response<List<Reagent>>> =
    getReagentsRaw()
        .compose { ApiUtils.handleErrors(it) }
        .compose { ApiUtils.mapNullToException(it) }

fun ApiContentsV3.getSubstances(): Single<Response<List<Substance>>> =
    getSubstancesRaw()
        .compose { ApiUtils.handleErrors(it) }
        .compose { ApiUtils.mapNullToException(it) }

fun ApiContentsV3.getExperiments(
    onlyPublished: Boolean
): Single<Response<List<Experiment>>> {
    // Maps the Boolean to the capitalized text the query expects, for example true gives
    // only_published=True.
    val onlyPublishedParam = if (onlyPublished) "True" else "False"
    return getExperimentsRaw(onlyPublishedParam)
        .compose { ApiUtils.handleErrors(it) }
        .compose { ApiUtils.mapNullToException(it) }
}

fun ApiContentsV3.getBoxes(): Single<Response<List<Box>>> =
    getBoxesRaw()
        .compose { ApiUtils.handleErrors(it) }
        .compose { ApiUtils.mapNullToException(it) }

fun ApiContentsV3.getNews(): Single<Response<List<NewsItem>>> =
    getNewsRaw()
        .compose { ApiUtils.handleErrors(it) }
        .compose { ApiUtils.mapNullToException(it) }
