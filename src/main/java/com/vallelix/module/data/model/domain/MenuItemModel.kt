/*
 * Custom-menu entries as a sealed hierarchy. Every kind shares a uri, a title and an icon, and the
 * subclass tells how the entry is opened. All kinds but InternalDestination carry a
 * MenuItemEntryType, while InternalDestination carries a UrlType instead. App is the only kind
 * with its own eid. A when over MenuItemModel can list every subclass and skip else.
 */
package com.vallelix.module.data.model.domain

import java.net.URI

/**
 * An entry of the network's custom menu.
 */
sealed class MenuItemModel {
    /**
     * Every subclass supplies these three.
     */
    abstract val uri: URI
    abstract val title: String
    abstract val icon: IconModel

    data class Feature(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val entryType: MenuItemEntryType,
    ) : MenuItemModel()

    data class App(
        val eid: String,
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val entryType: MenuItemEntryType,
    ) : MenuItemModel()

    data class Page(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val entryType: MenuItemEntryType,
    ) : MenuItemModel()

    /** Opens in the browser. */
    data class ExternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val entryType: MenuItemEntryType,
    ) : MenuItemModel()

    /** Opens in the app's web view. */
    data class InternalLink(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val entryType: MenuItemEntryType,
    ) : MenuItemModel()

    /** A link that leads to a screen of the app. */
    data class InternalDestination(
        override val uri: URI,
        override val title: String,
        override val icon: IconModel,
        val urlType: UrlType,
    ) : MenuItemModel()
}
