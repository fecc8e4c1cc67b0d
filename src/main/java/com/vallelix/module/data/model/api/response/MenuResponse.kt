/*
 * Custom menu items as Gson reads them. Each item pairs a kind with a context that says where it
 * points and how it looks.
 */
package com.vallelix.module.data.model.api.response

import com.google.gson.annotations.SerializedName
import java.net.URI

/**
 * The network's custom navigation menu.
 */
data class MenuResponse(
    val menuItems: List<MenuItem> = emptyList(),
) {
    data class MenuItem(
        val type: MenuType = MenuType.UNKNOWN,
        val context: Context,
    ) {
        /**
         * UNKNOWN has no serialized name; it is the default of type.
         */
        enum class MenuType {
            @SerializedName("feature") FEATURE,
            @SerializedName("app") APP,
            @SerializedName("page") PAGE,
            @SerializedName("link") LINK,
            UNKNOWN,
        }

        /**
         * Gson's built-in URI adapter turns the JSON string into uri.
         */
        data class Context(
            val uri: URI,
            val title: String,
            val icon: MenuIcon,
            val itemName: MenuItemName? = null,
            /** Set for apps only. */
            val eid: String? = null,
            val newTab: Boolean = false,
        )
    }

    /**
     * Only "tasks" has a name here, so itemName is null for other items.
     */
    enum class MenuItemName {
        @SerializedName("tasks") TASKS,
    }

    data class MenuIcon(
        val name: String?,
        val unicode: String?,
        val url: String?,
    )
}
