package com.vallelix.usecase.model

/** One search result. */
data class SearchModelData(val eid: String)
