package com.vallelix.controller.adapter

import androidx.annotation.LayoutRes
import nl.vallelix.facilicom.R

/** A list of users; its rows are drawn by UserAdapterDelegate in one of the [ItemType]s. */
class UserListAdapter : DelegatableAdapter() {

    /**
     * USERS: users to pick (a checkmark on the selected); AUDIENCE: an event's invitees with their
     * answer; SELECTED: the picked users, each with a remove button; MENTIONS: mention suggestions.
     */
    enum class ItemType(@LayoutRes val resId: Int) {
        USERS(R.layout.row_item_user),
        AUDIENCE(R.layout.row_item_user),
        SELECTED(R.layout.row_item_user_selected),
        MENTIONS(R.layout.row_item_user),
    }
}
