/*
 * Specializes the message detail screen for events: it sets the event title, asks for EVENT embeds
 * and builds the event tile with its click handlers.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import com.vallelix.controller.adapter.delegates.EventTileDelegate
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.ui.fragments.settings.eventreminders.eventremindersettings.EventReminderSettingsDialogFragment
import nl.vallelix.facilicom.R

/** Detail of an event: its tile, comments and comment composer. */
class EventDetailActivity : MessageDetailActivity() {

    companion object {
        /**
         * With JvmStatic, Java callers can call EventDetailActivity.getIntent directly.
         */
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, messageEid: String, scrollToComments: Boolean): Intent =
            Intent(context, EventDetailActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
                .putExtra("SCROLL_TO_COMMENTS", scrollToComments)
    }

    override val titleRes = R.string.TARGET_EVENT_TITLE
    /**
     * The flag selects the embeds that MessageDetailEmbedProvider gives for an event fetch.
     */
    override val embedFlag = MessageRepository.MessageEmbedFlag.EVENT

    /**
     * Options clicks go to showOptions. Status and like changes go to the view model together with
     * this screen's networkEid. A reminder click opens the reminder settings dialog under its TAG.
     */
    override fun tileDelegate() = EventTileDelegate(
        this,
        messageOptionsClickListener = ::showOptions,
        eventStatusClickListener = { event, status -> viewModel.changeEventStatus(networkEid, event, status) },
        likeClickListener = { viewModel.changeLike(networkEid, it) },
        eventReminderClickListener = {
            EventReminderSettingsDialogFragment.newInstance(networkEid, it)
                .show(supportFragmentManager, EventReminderSettingsDialogFragment.TAG)
        }
    )
}
