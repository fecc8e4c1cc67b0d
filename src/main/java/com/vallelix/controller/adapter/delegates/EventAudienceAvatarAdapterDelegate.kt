/*
 * Draws one tile in an event's audience strip: either an invitee's round avatar or a text tile
 * counting further invitees. Both views sit in one layout, and each bind shows one and hides the
 * other, so a recycled tile never keeps the wrong kind visible. Taps on either view call the same
 * no-argument listener, so the caller is not told which tile was tapped. Avatars of invitees who
 * have not answered attend are tinted.
 */
package com.vallelix.controller.adapter.delegates

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.api.GlideApp
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.inflater
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.ui.models.AudienceItem
import com.vallelix.ui.view.imageView.AvatarImageView

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class EventAudienceAvatarAdapterDelegate(
    private val clickListener: () -> Unit
) : AdapterDelegate<AudienceItem, EventAudienceAvatarAdapterDelegate.AvatarViewHolder> {

    /**
     * Uses this delegate's class hash, not the model class, so the type stays unique as long as
     * only one such delegate is registered.
     */
    override fun getViewType(): Int
        = EventAudienceAvatarAdapterDelegate::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int) = item is AudienceItem

    override fun onCreateViewHolder(parent: ViewGroup): AvatarViewHolder {
        val itemView = parent.context.inflater.inflate(R.layout.view_event_avatar_tile, parent, false)
        return AvatarViewHolder(itemView)
    }

    override fun onBindViewHolder(item: AudienceItem, holder: AvatarViewHolder) {
        holder.onBind(item)
    }

    inner class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            // Both listeners are set once per holder, since the click carries no item data to
            // refresh on bind.
            itemView.findViewById<AvatarImageView>(id.invitee_image).setOnClickListener {
                clickListener()
            }

            itemView.findViewById<TextView>(id.extra_count_text).setOnClickListener {
                clickListener()
            }
        }

        /**
         * An item that is neither User nor Counter changes nothing, so the tile keeps whatever it
         * showed before.
         */
        fun onBind(item: AudienceItem) {
            if (item is AudienceItem.User) {
                showUserAvatar(item)
            } else if (item is AudienceItem.Counter) {
                showInviteesCount(item)
            }
        }

        private fun showInviteesCount(counter: AudienceItem.Counter) {
            // The count fills the resource string's placeholder; for example, a counter of 5 gives
            // that string formatted with 5.
            val count = itemView.resources.getString(R.string.EVENT_AVATAR_LIST_EXTRA_COUNT, counter.count)

            itemView.findViewById<TextView>(id.extra_count_text)
                .also { it.visibility = View.VISIBLE }
                .text = count

            // Gone rather than invisible, so the hidden avatar takes no space in the tile.
            itemView.findViewById<AvatarImageView>(id.invitee_image)
                .also { it.visibility = View.GONE }
        }

        private fun showUserAvatar(user: AudienceItem.User) {
            itemView.findViewById<TextView>(id.extra_count_text)
                .also { it.visibility = View.GONE }

            itemView.findViewById<AvatarImageView>(id.invitee_image)
                .also { it.visibility = View.VISIBLE }

            // The placeholder shows until the avatar loads, and circleCrop makes the image round.
            GlideApp.with(itemView)
                .load(user.avatar)
                .placeholder(R.drawable.icons_user_avatar_placeholder)
                .circleCrop()
                .into(itemView.findViewById<AvatarImageView>(id.invitee_image).target)

            val status = user.status

            // Non-attending invitees are shown faded
            if (status == HasEventModel.EventResponse.ATTEND)
                // Clearing is needed because a recycled tile may still carry the tint from a
                // non-attending invitee bound before.
                itemView.findViewById<AvatarImageView>(id.invitee_image)
                    .clearColorFilter()
            else
                itemView.findViewById<AvatarImageView>(id.invitee_image)
                    .setColorFilter(
                        PorterDuffColorFilter(
                            itemView.context.getColorCompat(R.color.white_80),
                            PorterDuff.Mode.SRC_ATOP
                        )
                    )
        }
    }

    companion object {
        const val ACTUAL_TILE_SIZE_DP = 27
    }
}
