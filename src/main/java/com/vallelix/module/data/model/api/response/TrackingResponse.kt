/*
 * Wraps optional end-user metadata under the JSON key data.
 */
package com.vallelix.module.data.model.api.response

data class TrackingResponse(
    val data: EndUserMetaDataResponse? = null,
)
