package com.vallelix.module.data.model.domain

/**
 * The network's own name for an organisational group type, e.g. "Region" for business units.
 */
data class LocalizedGroupType(
    val name: String,
) {
    companion object {
        /** Null for a missing or blank name. */
        fun parse(name: String?): LocalizedGroupType? = name?.takeIf { it.isNotBlank() }?.let(::LocalizedGroupType)
    }
}
