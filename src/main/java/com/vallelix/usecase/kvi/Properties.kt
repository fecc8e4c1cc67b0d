/*
 * Attribute key strings for analytics events, kept in the companion of an interface with no
 * members, so callers write Properties.APP_ID. Changing a value changes the key text wherever the
 * constant is used.
 */
package com.vallelix.usecase.kvi

interface Properties {
    companion object {
        const val APP_ID = "appId"
        const val ITEM_TYPE = "Item type"
        const val CHAT_TYPE = "Chat type"
        const val FILTER_NAME = "Filter name"
        const val FILTER_RANK = "Filter rank"
        const val RESULT_CONTENT_EID = "Result/Content EID"
        const val RESULT_RANK_IN_LIST = "Result rank in list"
        const val LOCATION_OF_THE_PIN = "Location of the pin"
        const val TOTAL_PINS = "Total pins"
        const val QUERY_KEYWORDS = "Query keywords"
        const val SUGGESTION_TYPE = "Suggestion type"
        const val SUGGESTION_RANK = "Suggestion rank"
        const val CATEGORY_TYPE = "Category type"
        const val GROUP_TYPE = "Group type"
    }
}
