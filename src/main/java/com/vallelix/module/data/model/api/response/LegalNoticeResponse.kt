/*
 * Name and version of a network's legal notice; either may be null.
 */
package com.vallelix.module.data.model.api.response

data class LegalNoticeResponse(
    val name: String? = null,
    val version: String? = null,
)
