package com.vallelix.controller.adapter.delegates

/** A section heading row of a list. */
data class Title(val title: String)
