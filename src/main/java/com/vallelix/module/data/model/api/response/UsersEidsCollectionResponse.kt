/*
 * Mirrors the _embedded users wrapper, parsing only each entry's eid field.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName

/**
 * Users reduced to their eids.
 */
data class UsersEidsCollectionResponse(
    @SerializedName("_embedded")
    val embedded: Embedded? = null,
) {
    data class Embedded(
        val users: List<UserEid>? = null,
    )

    /**
     * Other user fields in the JSON are ignored.
     */
    data class UserEid(
        val eid: String = "",
    )
}
