package com.vallelix.usecase.kvi

/** The Mixpanel project the events go to. */
data class MixpanelContext(val token: String)
