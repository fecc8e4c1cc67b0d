package com.vallelix.usecase.model

/** The kinds of result a global search lists apart. */
enum class SearchItemType { GROUP }
