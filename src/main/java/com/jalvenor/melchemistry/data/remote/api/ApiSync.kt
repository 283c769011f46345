/*
 * Declares a Retrofit endpoint that requests a grant to upload an experiment photo, returning the
 * raw Response in an RxJava Single.
 */
package com.jalvenor.melchemistry.data.remote.api

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiSync {

    @POST("request-upload/experiment-photo/")
    fun requestUploadGrantRaw(
        @Body request: PhotoUploadRequest
    ) : Single<Response<PhotoUploadGrant>>

    /**
     * The experiment id is sent as "experiment", and share is sent as "is_sharing_requested".
     */
    data class PhotoUploadRequest(
        @Expose @SerializedName("experiment") val experimentId: Long,
        @Expose @SerializedName("is_sharing_requested") val share: Boolean
    )

    /**
     * Reply from the server: the filename is assigned by the server, and formFields maps extra
     * field names to their values.
     */
    data class PhotoUploadGrant(
        @Expose @SerializedName("uid") val uid: String,
        @Expose @SerializedName("assigned_filename") val assignedFilename: String,
        @Expose @SerializedName("upload_url") val uploadUrl: String,
        @Expose @SerializedName("form_fields") val formFields: Map<String, String>
    )
}
