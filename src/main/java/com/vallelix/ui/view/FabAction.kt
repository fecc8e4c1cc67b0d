/*
 * Pairs each menu action with the icon drawn on its button and an optional string resource for the
 * label shown beside it.
 */
package com.vallelix.ui.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import nl.vallelix.facilicom.R

/**
 * A null label becomes empty label text when ExpandableFab builds the button.
 */
enum class FabAction(@DrawableRes val icon: Int, @StringRes val label: Int?) {
    DEFAULT(R.drawable.ic_pen, null),
    CONVERSATION(R.drawable.ic_pen, R.string.CONVERSATIONS_CREATE_TITLE),
    START_CHAT(R.drawable.ic_messages_fab, R.string.PROFILE_START_CHAT),
    NEWS(R.drawable.ic_news, R.string.NEWS_COMPOSE_TITLE),
    UPDATE(R.drawable.ic_pen, R.string.COMPOSE_TITLE),
    POLL(R.drawable.ic_poll, R.string.POLL_COMPOSE_TITLE),
    ADD(R.drawable.plus_icon, null)
}
