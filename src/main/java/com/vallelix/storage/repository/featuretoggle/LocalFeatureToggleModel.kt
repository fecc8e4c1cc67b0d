/*
 * Holds feature flags kept on the device, each defaulting to false.
 */
package com.vallelix.storage.repository.featuretoggle

data class LocalFeatureToggleModel(
    val cachedDatabase: Boolean = false,
    val postableOptionsEndpoint: Boolean = false,
    val multiplePins: Boolean = false
)
