package com.vallelix.controller.adapter.delegates.renderers

/** Draws one part of a row or screen from [T]. */
interface Rendererer<in T> {
    fun render(item: T)
}
