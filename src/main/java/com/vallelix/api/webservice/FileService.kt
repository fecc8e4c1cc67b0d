package com.vallelix.api.webservice

import com.vallelix.module.data.model.api.response.FileUploadResponse

import io.reactivex.rxjava3.core.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

/**
 * Uploads a file to the network as a multipart request.
 *
 * Request:
 * URI: /networks/[NetworkEID]/files/
 * Return Value:
 * Type: FileUploadResponse
 */
interface FileService {
    @Multipart
    @POST("networks/{network_eid}/files/")
    fun uploadFile(
        @Path("network_eid") networkEid: String,
        @Header("X-File-Name") filename: String,
        @Part file: MultipartBody.Part,
        @PartMap parts: Map<String, @JvmSuppressWildcards RequestBody>,
    ): Single<FileUploadResponse>
}
