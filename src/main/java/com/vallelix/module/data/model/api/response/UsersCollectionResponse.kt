/*
 * A list of users wrapped as the API sends it, under the _embedded key. Either level may be null.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

data class UsersCollectionResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    data class Embedded(
        val users: List<UserResponse>? = null,
    )
}
