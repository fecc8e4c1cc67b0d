package com.vallelix.ui.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.UrlType
import com.vallelix.ui.activities.EventDetailActivity
import com.vallelix.ui.activities.GroupActivity
import com.vallelix.ui.activities.InboxActivity
import com.vallelix.ui.activities.NewsDetailActivity
import com.vallelix.ui.activities.OrganizationActivity
import com.vallelix.ui.activities.RecipientListActivity
import com.vallelix.ui.activities.UpdateDetailActivity
import com.vallelix.ui.activities.profile.user.UserActivity

/**
 * The screen that opens this target in network [networkId], or null for targets that open no screen
 * (closing, permission requests, downloads) or that the screen handles itself (edit, compose, failures).
 */
fun NavigateTo.toIntent(context: Context, networkId: String): Intent? = when (this) {
    is NavigateToUser -> UserActivity.getStartIntent(context, networkId, userEid)
    is NavigateToGroup -> GroupActivity.getStartIntent(context, networkId, groupEid)
    is NavigateToRecipients -> RecipientListActivity.getStartIntent(context, networkId, messageEid)
    is NavigateToMessage -> when (messageType) {
        MessageModel.Type.EVENT -> EventDetailActivity.getIntent(context, networkId, messageEid, false)
        MessageModel.Type.NEWS -> NewsDetailActivity.getIntent(context, networkId, messageEid, false, false)
        else -> UpdateDetailActivity.getIntent(context, networkId, messageEid, false)
    }
    is NavigateToConversation -> InboxActivity.getConversationIntent(context, chatEid)
    NavigateToOrganization -> OrganizationActivity.getStartIntent(context, networkId)
    is NavigateToUrl -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
    else -> null
}

/** The screen in the app that a link of this type opens, or null where the app has none for it. */
fun UrlType.toNavigateTo(): NavigateTo? = when (this) {
    is UrlType.User -> NavigateToUser(eid)
    is UrlType.Group -> NavigateToGroup(eid)
    is UrlType.Update -> NavigateToMessage(eid, MessageModel.Type.UPDATE)
    is UrlType.Event -> NavigateToMessage(eid, MessageModel.Type.EVENT)
    is UrlType.News -> NavigateToMessage(eid, MessageModel.Type.NEWS)
    is UrlType.Conversation -> NavigateToConversation(eid)
    UrlType.Organization -> NavigateToOrganization
    else -> null
}
