package com.vallelix.util

import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleModel

/**
 * The API versions the switched-on local toggles need: the postable-options endpoint came with
 * API 1.12.0 and multiple pins with 1.13.0; the cached database needs no newer API.
 */
fun LocalFeatureToggleModel.extractApiVersions(): Iterable<String> = listOfNotNull(
    "1.12.0".takeIf { postableOptionsEndpoint },
    "1.13.0".takeIf { multiplePins }
)

/**
 * Orders dotted versions part by part as numbers: "1.9" < "1.11.7" < "1.12"; a missing part
 * counts as 0, so "1.12" equals "1.12.0".
 */
fun apiVersionsComparator(): Comparator<String> = Comparator { first, second ->
    val a = first.split('.').map { it.toIntOrNull() ?: 0 }
    val b = second.split('.').map { it.toIntOrNull() ?: 0 }
    (0 until maxOf(a.size, b.size))
        .map { (a.getOrNull(it) ?: 0).compareTo(b.getOrNull(it) ?: 0) }
        .firstOrNull { it != 0 } ?: 0
}
