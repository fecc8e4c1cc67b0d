package com.vallelix.module.data.model.domain

import okhttp3.HttpUrl

/**
 * Where a link leads inside the app; Web opens in a browser.
 */
sealed class UrlType {
    data class Web(val url: String) : UrlType()
    data class User(val eid: String) : UrlType()
    data class Group(val eid: String) : UrlType()
    data class Update(val eid: String) : UrlType()
    data class Event(val eid: String) : UrlType()
    data class News(val eid: String) : UrlType()
    data class Conversation(val eid: String) : UrlType()
    data class File(val eid: String) : UrlType()

    /** Kept as text so that the menu cache can store it. */
    data class Drive(val url: String) : UrlType() {
        constructor(url: HttpUrl) : this(url.toString())
    }

    object EventsList : UrlType()
    object GroupsList : UrlType()
    object TasksList : UrlType()
    object Organization : UrlType()
    object People : UrlType()
}
