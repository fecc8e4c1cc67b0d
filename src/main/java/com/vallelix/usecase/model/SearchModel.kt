package com.vallelix.usecase.model

/** The results of one kind loaded so far, and how many the search found in all. */
data class SearchModel(val results: List<SearchModelData>, val numberOfHits: Int)
