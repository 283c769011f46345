/*
 * Retrofit interface declaring GET endpoints for reagents, substances, experiments, boxes and
 * news, each emitting the raw Response once in a Single. The extension functions in
 * ApiContentsV3Kt wrap each of these methods with error handling.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.jalvenor.melchemistry.data.model.box.Box
import com.jalvenor.melchemistry.data.model.experiment.Experiment
import com.jalvenor.melchemistry.data.model.news.NewsItem
import com.jalvenor.melchemistry.data.model.reagent.Reagent
import com.jalvenor.melchemistry.data.model.reagent.Substance
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiContentsV3 {

    @GET("contents/reagents/")
    fun getReagentsRaw(): Single<Response<List<Reagent>>>

    @GET("contents/substances/")
    fun getSubstancesRaw(): Single<Response<List<Substance>>>

    /**
     * only_published is sent as text; getExperiments passes "True" or "False".
     */
    @GET("contents/experiments/")
    fun getExperimentsRaw(
        @Query("only_published") onlyPublished: String
    ): Single<Response<List<Experiment>>>

    @GET("contents/boxes/")
    fun getBoxesRaw(): Single<Response<List<Box>>>

    @GET("news/")
    fun getNewsRaw(): Single<Response<List<NewsItem>>>
}
