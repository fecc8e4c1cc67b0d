package com.vallelix.viewmodel.featured

/** A featured link: its [title] is shown, [url] is what openLink opens. */
data class LinkUiModel(
    val title: CharSequence,
    val url: String,
)
