/*
 * Shows one version of a message's edit history as a list row, reusing the message tile renderers
 * for header, avatar, body and attachments. Each holder builds its four renderers once, and bind
 * passes the model to each of them. Bind then dims every version except the latest with an
 * overlay. Last, it writes a timestamp line that reads as posted for the original version and as
 * edited otherwise.
 */
package com.vallelix.controller.adapter.delegates

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.inflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.EditHistoryUiModel
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

class EditHistoryItemDelegate : AdapterDelegate<EditHistoryUiModel, EditHistoryItemDelegate.ViewHolder> {
    override fun getViewType(): Int
        = EditHistoryUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean {
        return item is EditHistoryUiModel
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(parent.context.inflater.inflate(R.layout.item_edit_history, parent, false))
    }

    override fun onBindViewHolder(item: EditHistoryUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tileHeaderRenderer = TileHeaderRenderer<EditHistoryUiModel>(itemView)
        private val avatarRenderer = UserAuthorAvatarRenderer<EditHistoryUiModel>(itemView)
        private val bodyRenderer = BodyRenderer(itemView)
        /**
         * AttachmentRenderer takes a ViewGroup, so the root of item_edit_history must be a
         * ViewGroup or creating the holder throws ClassCastException.
         */
        private val attachmentRenderer = AttachmentRenderer(itemView as ViewGroup)
        private lateinit var item: EditHistoryUiModel

        init {
            // The link colour is read from the network colours once, when the holder is created,
            // so a later colour change reaches only holders created afterwards.
            val textView = itemView.findViewById<TextView>(id.messageHeaderTextView)
            textView.setLinkTextColor(NetworkColors.getInstance().defaultPrimaryTextColor)

            val messageTimestampImageView = itemView.findViewById<ImageView>(id.messageTimestampImageView)
            // The timestamp icon is always shown for history rows, so this is set once and never
            // reset in bind.
            messageTimestampImageView.setVisible(true)
        }

        fun bind(item: EditHistoryUiModel) {
            this.item = item

            bodyRenderer.render(item)
            attachmentRenderer.render(item)
            avatarRenderer.render(item)
            tileHeaderRenderer.render(item)

            // The overlay shows for every older version; for example, isLatest false shows it and
            // isLatest true hides it.
            itemView.findViewById<View>(id.editedOverlay).setVisible(!item.isLatest)

            // Both strings get the date and then the time, each formatted from item.date. When
            // isOriginal is true the posted text wins, even if that version is also the latest.
            itemView.findViewById<TextView>(id.messageTimestampTextView).text =
                if (item.isOriginal)
                    itemView.context.getString(R.string.MESSAGE_HISTORY_POSTED_ON,
                        DateUtil.DATE_FORMAT_LOCALIZED.format(item.date),
                        DateUtil.TIME_FORMAT_LOCALIZED.format(item.date))
                else
                    itemView.context.getString(R.string.MESSAGE_HISTORY_EDITED_ON,
                        DateUtil.DATE_FORMAT_LOCALIZED.format(item.date),
                        DateUtil.TIME_FORMAT_LOCALIZED.format(item.date))
        }
    }

}
