/*
 * Reads recipients from an "_embedded" wrapper and reuses MessageResponse.Recipient for each
 * entry.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Both levels are nullable, and their null defaults apply only when the class is built from
 * Kotlin.
 */
data class RecipientsCollectionResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null
) {

    data class Embedded(
        val recipients: List<MessageResponse.Recipient>? = null
    )
}
