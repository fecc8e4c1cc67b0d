/*
 * Server response holding a terms document's name and version, both optional.
 */
package com.vallelix.module.data.model.api.response

data class TermsResponse(
    val name: String? = null,
    val version: String? = null,
)
