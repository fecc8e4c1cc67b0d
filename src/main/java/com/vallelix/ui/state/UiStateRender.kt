package com.vallelix.ui.state

/** Marks a screen that renders states of type [S]. */
interface UiStateRender<S>
