/*
 * Renders event tiles in a RecyclerView timeline and sends taps on them back to callbacks the
 * caller supplies. The delegate matches items and inflates the tile layout. Each ViewHolder sets
 * its click listeners once in init, and those listeners read the current model from a lateinit
 * field that bind sets. bind hands the recipients, bubble, header image, interactions and options
 * to renderer objects, then sets the title, date, location, RSVP status and reminder itself.
 * renderLocation must run before renderStatus, because a cancelled status hides the location text
 * that renderLocation has just shown.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.BubbleTextRenderer
import com.vallelix.controller.adapter.delegates.renderers.HeaderImageRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.RecipientRenderer
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getInflater
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.EventDate
import com.vallelix.ui.models.EventLocation
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.Reminder
import com.vallelix.ui.view.customView.TintedImageView
import com.vallelix.util.FeatureToggle

import kotlinx.android.synthetic.main.view_timeline_event_tile.view.*

import nl.vallelix.facilicom.R

/**
 * Every callback defaults to a no-op, so a caller can pass only the ones it handles, and taps on
 * the other parts of the tile do nothing.
 */
class EventTileDelegate(
        private val context: Context,
        private val messageClickListener: (Message) -> Unit = {},
        private val messageOptionsClickListener: (HasOptions) -> Unit = {},
        private val commentClickListener: (Commentable) -> Unit = {},
        private val eventStatusClickListener: (EventTileUiModel, HasEventModel.EventResponse) -> Unit = { _, _ -> },
        private val recipientsClickListener: (Message) -> Unit = {},
        private val likeClickListener: (Likeable) -> Unit = {},
        private val likersClickListener: (Likeable) -> Unit = {},
        private val eventReminderClickListener: (String) -> Unit = {},
) : AdapterDelegate<EventTileUiModel, EventTileDelegate.ViewHolder> {
    // The view type id is the hash code of the model's Class object, so every tile built from this
    // delegate reports the same id within one process.
    override fun getViewType() = EventTileUiModel::class.java.hashCode()

    // The position is ignored, so any EventTileUiModel matches wherever it sits in the list.
    override fun isForViewType(item: Any, position: Int) = item is EventTileUiModel

    // attachToRoot is false because RecyclerView adds the view to the parent itself.
    override fun onCreateViewHolder(parent: ViewGroup) =
            ViewHolder(context.getInflater().inflate(R.layout.view_timeline_event_tile, parent, false))

    override fun onBindViewHolder(item: EventTileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    // It is an inner class so that it can reach the delegate's context and listener fields.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every click listener reads this field, so a tap that happens before the first bind would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var item: EventTileUiModel
        /**
         * The renderers are built once per holder over the same itemView and are reused on every
         * bind.
         */
        private val recipientRenderer = RecipientRenderer(itemView)
        private val optionsRenderer = OptionsRenderer(itemView)
        private val bubbleRenderer = BubbleTextRenderer(itemView)
        private val headerImageRenderer = HeaderImageRenderer(itemView)
        private val interactionRenderer = InteractionRenderer(itemView)

        init {
            itemView.setBackgroundResource(R.color.message_background_color)
            // The lambdas read item when the tap happens, so after the holder is recycled and
            // rebound they act on the new model, not on the one present when init ran.
            itemView.setOnClickListener { messageClickListener(item) }
            itemView.likeImageButton.setOnClickListener { likeClickListener(item) }
            itemView.countersLikesTextView.setOnClickListener { likersClickListener(item) }
            itemView.commentImageButton.setOnClickListener { commentClickListener(item) }
            itemView.headerOptionsCompatImageButton.setOnClickListener { messageOptionsClickListener(item) }
            itemView.recipientLabelTextView.setOnClickListener { recipientsClickListener(item) }
            itemView.rsvpMaybeLinearLayout.setOnClickListener { eventStatusClickListener(item, HasEventModel.EventResponse.MAYBE) }
            itemView.rsvpDeclineLinearLayout.setOnClickListener { eventStatusClickListener(item, HasEventModel.EventResponse.DECLINE) }
            itemView.rsvpAttendingLinearLayout.setOnClickListener { eventStatusClickListener(item, HasEventModel.EventResponse.ATTEND) }
            // A tap forwards the event id only when the reminder toggle is Enabled and
            // canSetReminder is true; otherwise the visible row ignores the tap.
            itemView.rsvpReminderLinearLayout.setOnClickListener {
                val reminder = item.reminder
                if (reminder is FeatureToggle.Enabled && reminder.value.canSetReminder) {
                    eventReminderClickListener(item.eid)
                }
            }
        }

        /**
         * Holders are recycled, so each render step sets both the shown and the hidden state of
         * the views it owns; otherwise a tile would keep the state of the item it showed before.
         */
        fun bind(item: EventTileUiModel) {
            this.item = item
            recipientRenderer.render(item.recipientsBadge)
            bubbleRenderer.render(item.bubbleText)
            headerImageRenderer.render(item.headerImageUrl)
            interactionRenderer.render(item.interactions)
            // The options renderer receives the whole model rather than a single field.
            optionsRenderer.render(item)
            renderTitle(item.title)
            renderDate(item.eventDate)
            renderLocation(item.location)
            renderStatus(item.status)
            renderReminderFeature(item.reminder)

        }

        private fun renderTitle(title: String) {
            itemView.headerTitleTextView.text = title
        }

        private fun renderDate(date: EventDate) {
            when {
                date is EventDate.Simple ->
                    itemView.eventDateSimpleDateView.setDate(date.month, date.day)
                date is EventDate.Multi ->
                    itemView.eventDateSimpleDateView.setDateRange(date.start, date.end)
            }
        }

        /**
         * Example: "Hall A" with isEdited gives "Hall A", a spaced middle dot, then the edited
         * label. An empty location with isEdited gives only the label. An empty location that is
         * not edited hides the text view.
         */
        private fun renderLocation(location: EventLocation) {
            var showTextView = true
            if ((location.location.isNotEmpty() || location.isEdited)) {
                val locationStatus = StringBuilder(location.location)

                if (location.isEdited) {
                    // The separator is added only when location text comes before it, so an
                    // edited-only label does not start with a dot.
                    if (locationStatus.isNotEmpty()) {
                        locationStatus.append(" ")
                                .append(itemView.resources.getString(R.string.unicode_middle_dot))
                                .append(" ")
                    }

                    locationStatus.append(itemView.resources.getString(R.string.MESSAGE_EDITED))
                }

                itemView.eventLocationTextView.text = locationStatus
            } else {
                showTextView = false
            }
            itemView.eventLocationTextView.setVisible(showTextView)
        }

        /**
         * Cancelled shows the banner and hides the buttons. Past hides both. Active hides the
         * banner, shows the buttons and then colours them by the user's response.
         */
        private fun renderStatus(status: EventTileUiModel.Status) {
            when {
                status == EventTileUiModel.Status.Cancelled -> showCancelled(true)
                // showCancelled(false) makes the buttons visible, so showResponseButtons(false)
                // has to come after it for a past event.
                status == EventTileUiModel.Status.Past -> { showCancelled(false); showResponseButtons(false) }
                status is EventTileUiModel.Status.Active -> {
                    showCancelled(false)
                    // A null response and UNSPECIFIED look the same: all three buttons are reset
                    // to the grey default.
                    when (status.eventResponse) {
                        null -> showNotRespondedButton()
                        HasEventModel.EventResponse.ATTEND -> showAttendingButton()
                        HasEventModel.EventResponse.MAYBE -> showMaybeButton()
                        HasEventModel.EventResponse.DECLINE -> showDeclinedButton()
                        HasEventModel.EventResponse.UNSPECIFIED -> showNotRespondedButton()
                    }
                }
            }
        }

        private fun renderReminderFeature(toggle: FeatureToggle<Reminder>) {
            when (toggle) {
                is FeatureToggle.Enabled -> {
                    // The bell is styled before the row is made visible, so the row is never shown
                    // with the previous item's styling.
                    renderReminder(toggle.value.isReminderActive)
                    itemView.rsvpReminderLinearLayout.setVisible(true)
                }
                is FeatureToggle.Disabled -> {
                    itemView.rsvpReminderLinearLayout.setVisible(false)
                }
            }
        }

        /**
         * The active state sets blue text, a blue tint and ic_bell. The inactive state sets
         * ic_bell_rsvp and the default grey text and tint. Both branches set the text colour, so a
         * recycled holder cannot keep the old colour.
         */
        private fun renderReminder(reminderActive: Boolean) {
            if (reminderActive) {
                val colorActiveBlue = getColorCompat(context, R.color.blue)
                itemView.rsvpReminderTextView.setTextColor(colorActiveBlue)
                itemView.rsvpReminderImageView.apply {
                    setImageResource(R.drawable.ic_bell)
                    setTintColor(colorActiveBlue)
                }
            } else {
                // Inside run, this is the reminder image view, and it is passed as the tinted
                // image for the text view's default style.
                itemView.rsvpReminderImageView.run {
                    setImageResource(R.drawable.ic_bell_rsvp)
                    itemView.rsvpReminderTextView.rsvpDefaultStyle(this)
                }
            }
        }

        /**
         * Cancelled hides the location and the RSVP buttons and shows the cancelled banner.
         * Non-cancelled reverses the banner and the buttons, and leaves the location as
         * renderLocation set it.
         */
        private fun showCancelled(isCancelled: Boolean) {
            itemView.eventCancelledLinearLayout.setVisible(isCancelled)
            if (isCancelled) itemView.eventLocationTextView.setVisible(false)
            showResponseButtons(!isCancelled)
        }

        /**
         * Besides showCancelled, this is called directly only for past events.
         */
        private fun showResponseButtons(visible: Boolean) {
            itemView.rsvpButtonsLinearLayout.setVisible(visible)
        }

        /**
         * The chosen button gets its event colour. The other two are reset to the default so that
         * a recycled holder does not keep an earlier highlight. The button row is made visible
         * again.
         */
        private fun showAttendingButton() {
            itemView.rsvpMaybeTextView.rsvpDefaultStyle(itemView.rsvpMaybeTintedImageView)
            itemView.rsvpDeclineTextView.rsvpDefaultStyle(itemView.rsvpDeclineTintedImageView)
            val attendingColor = ContextCompat.getColor(context, R.color.event_attending)
            itemView.rsvpAttendingTextView.setTextColor(attendingColor)
            itemView.rsvpAttendingTintedImageView.setTintColor(attendingColor)
            itemView.rsvpButtonsLinearLayout.setVisible(true)
        }

        /**
         * This works like showAttendingButton but highlights Decline with the event_declined
         * colour.
         */
        private fun showDeclinedButton() {
            itemView.rsvpMaybeTextView.rsvpDefaultStyle(itemView.rsvpMaybeTintedImageView)
            itemView.rsvpAttendingTextView.rsvpDefaultStyle(itemView.rsvpAttendingTintedImageView)
            val declineColor = ContextCompat.getColor(context, R.color.event_declined)
            itemView.rsvpDeclineTextView.setTextColor(declineColor)
            itemView.rsvpDeclineTintedImageView.setTintColor(declineColor)
            itemView.rsvpButtonsLinearLayout.setVisible(true)
        }

        /**
         * This works like showAttendingButton but highlights Maybe with the event_maybe colour.
         */
        private fun showMaybeButton() {
            itemView.rsvpDeclineTextView.rsvpDefaultStyle(itemView.rsvpDeclineTintedImageView)
            itemView.rsvpAttendingTextView.rsvpDefaultStyle(itemView.rsvpAttendingTintedImageView)
            val maybeColor = ContextCompat.getColor(context, R.color.event_maybe)
            itemView.rsvpMaybeTextView.setTextColor(maybeColor)
            itemView.rsvpMaybeTintedImageView.setTintColor(maybeColor)
            itemView.rsvpButtonsLinearLayout.setVisible(true)
        }

        /**
         * Unlike the three highlight methods, this does not touch the row's visibility; it relies
         * on showCancelled(false) having already shown the row.
         */
        private fun showNotRespondedButton() {
            itemView.rsvpAttendingTextView.rsvpDefaultStyle(itemView.rsvpAttendingTintedImageView)
            itemView.rsvpMaybeTextView.rsvpDefaultStyle(itemView.rsvpMaybeTintedImageView)
            itemView.rsvpDeclineTextView.rsvpDefaultStyle(itemView.rsvpDeclineTintedImageView)
        }

        /**
         * Because the receiver is a TextView, a bare context would resolve to the view's own
         * context. The labelled this@EventTileDelegate picks the delegate's context instead.
         */
        private fun TextView.rsvpDefaultStyle(tintedImageView: TintedImageView) {
            val defaultTextColor = getColorCompat(this@EventTileDelegate.context, R.color.rsv_button_text_disabled)
            val defaultTintColor = getColorCompat(this@EventTileDelegate.context, R.color.grey_icon)
            setTextColor(defaultTextColor)
            tintedImageView.setTintColor(defaultTintColor)
        }
    }
}
