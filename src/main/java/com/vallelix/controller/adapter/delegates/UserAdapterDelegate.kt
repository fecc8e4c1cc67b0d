/*
 * Binds UserUiModel items into RecyclerView rows, with the constructor's item type choosing both
 * the inflated layout and how the status icon is drawn. The adapter creates a ViewHolder through
 * onCreateViewHolder, which wires the click handlers once. It then calls onBindViewHolder for each
 * position, which stores the item on the holder and refreshes the avatar, name, job title and
 * icon. Click handlers read the holder's stored item at click time, so they report the last bound
 * model.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getInflater
import com.vallelix.extensions.setVisible
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.ui.models.UserUiModel
import com.vallelix.ui.view.imageView.AvatarWithStatusImageView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

/**
 * The click listener is mutable so setListener can replace it; the remove listener is fixed and is
 * only attached for the SELECTED type.
 */
class UserAdapterDelegate(
    private val type: UserListAdapter.ItemType,
    private var clickListener: (UserUiModel) -> Unit = {},
    private val removeListener: (UserUiModel) -> Unit = {}
) : AdapterDelegate<UserUiModel, UserAdapterDelegate.ViewHolder> {

    fun setListener(listener: (UserUiModel) -> Unit) {
        clickListener = listener
    }

    // Derived only from the UserUiModel class, so every instance returns the same value whatever
    // its type.
    override fun getViewType(): Int
        = UserUiModel::class.java.hashCode()

    // Accepts any UserUiModel and ignores the position argument.
    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is UserUiModel
    }

    override fun onBindViewHolder(item: UserUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = parent.context.getInflater().inflate(type.resId, parent, false)
        return ViewHolder(view)
    }

    // Inner, so its handlers read the outer clickListener field on each click; a listener set
    // through setListener after holders exist is still used by them.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind; a click handler reading it before the first bind would throw.
         */
        private lateinit var item: UserUiModel

        init {
            itemView.setOnClickListener {
                clickListener.invoke(item)
            }

            // The remove button is only looked up for the SELECTED type, so other layouts are not
            // searched for it.
            if (type == UserListAdapter.ItemType.SELECTED) {
                itemView.findViewById<ImageView>(id.removeButton).setOnClickListener {
                    removeListener.invoke(item)
                }
            }
        }

        fun bind(item: UserUiModel) {
            this.item = item

            itemView.findViewById<AvatarWithStatusImageView>(id.avatarImage).setBadge(false, item.isExternal)

            GlideApp.with(itemView)
                .load(item.avatarUri)
                .placeholder(R.drawable.icons_user_avatar_placeholder)
                .dontAnimate()
                .circleCrop()
                .into(itemView.findViewById<AvatarWithStatusImageView>(id.avatarImage).avatarImage)
            // When onlineStatus is null the presence indicator keeps whatever the view last
            // showed.
            item.onlineStatus?.let {
                itemView.findViewById<AvatarWithStatusImageView>(id.avatarImage).updatePresenceState(it, item.isDnd)
            }

            with(itemView) {
                findViewById<TextView>(R.id.basic_row_item_name).text = item.name
                // A null or empty job title hides the description row instead of leaving a blank
                // line.
                findViewById<TextView>(R.id.basic_row_item_description).setVisible(!item.jobTitle.isNullOrEmpty())
                findViewById<TextView>(R.id.basic_row_item_description).text = item.jobTitle
            }

            val context = itemView.context
            // SELECTED and any other type fall to the else branch and leave the status icon
            // untouched.
            when (type) {
                UserListAdapter.ItemType.USERS -> {
                    // In the USERS list the icon marks selection: hidden when not selected,
                    // otherwise a checkmark tinted with the attending colour.
                    itemView.findViewById<ImageView>(id.audience_status_icon).setVisible(item.isSelected)
                    if (item.isSelected) {
                        itemView.findViewById<ImageView>(id.audience_status_icon).setImageResource(R.drawable.ic_checkmark)
                        itemView.findViewById<ImageView>(id.audience_status_icon).setColorFilter(
                            context.getColorCompat(R.color.event_attending),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    }
                }
                UserListAdapter.ItemType.AUDIENCE -> {
                    // In the AUDIENCE list the icon is always shown, and its drawable and tint
                    // follow the RSVP response.
                    itemView.findViewById<ImageView>(id.audience_status_icon).setVisible(true)

                    when (item.rsvpStatus) {
                        HasEventModel.EventResponse.ATTEND -> {
                            itemView.findViewById<ImageView>(id.audience_status_icon).setImageResource(R.drawable.ic_checkmark)
                            itemView.findViewById<ImageView>(id.audience_status_icon).setColorFilter(
                                context.getColorCompat(R.color.event_attending),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                        HasEventModel.EventResponse.DECLINE -> {
                            itemView.findViewById<ImageView>(id.audience_status_icon).setImageResource(R.drawable.ic_clear_default)
                            itemView.findViewById<ImageView>(id.audience_status_icon).setColorFilter(
                                context.getColorCompat(R.color.event_declined),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                        HasEventModel.EventResponse.MAYBE -> {
                            itemView.findViewById<ImageView>(id.audience_status_icon).setImageResource(R.drawable.ic_questionmark_default)
                            itemView.findViewById<ImageView>(id.audience_status_icon).setColorFilter(
                                context.getColorCompat(R.color.event_maybe),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }
                        else -> {
                            // Any other response, including none, shows the question mark
                            // untinted, unlike MAYBE, which tints the same drawable.
                            itemView.findViewById<ImageView>(id.audience_status_icon).setImageResource(R.drawable.ic_questionmark_default)
                            itemView.findViewById<ImageView>(id.audience_status_icon).clearColorFilter()
                        }
                    }
                }
                else -> Unit
            }
        }
    }
}
