/*
 * The eid the server gives an uploaded file; empty when the JSON omits it.
 */
package com.vallelix.module.data.model.api.response

data class FileUploadResponse(
    val eid: String = "",
)
