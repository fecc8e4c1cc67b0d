/*
 * Binds update-tile models into RecyclerView rows. The delegate claims any UpdateTileUiModel item,
 * inflates item_message_update and passes each bind on to its ViewHolder. Each holder creates its
 * renderers and click handlers once, then on every bind stores the item and hands it, or its
 * bubble and interactions, to each renderer in turn. The click handlers read the stored item, so
 * bind must run before any click.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.BubbleRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import kotlinx.android.synthetic.main.item_message_update.view.*

import nl.vallelix.facilicom.R

/**
 * Every callback defaults to a no-op, so a caller passes only the ones it handles.
 */
class UpdateTileDelegate(
        private val context: Context,
        private val stringProvider: StringProvider,
        private val dateUtil: DateUtil,
        private val messageClickListener: (Message) -> Unit = {},
        private val messageOptionsClickListener: (HasOptions) -> Unit = {},
        private val userClickListener: (String) -> Unit = {},
        private val commentClickListener: (Commentable) -> Unit = {},
        private val recipientsClickListener: (Message) -> Unit = {},
        private val likeClickListener: (Likeable) -> Unit = {},
        private val likersClickListener: (Likeable) -> Unit = {},
        private val attachmentClickListener: (AttachmentUiModel) -> Unit = {},
        private val sliderAttachmentClickListener: (AttachmentUiModel.Slider, Int) -> Unit = { _, _ -> },
        private val urlClickListener: (String) -> Unit = {}
) : AdapterDelegate<UpdateTileUiModel, UpdateTileDelegate.ViewHolder> {
    // The hash of the model class is the same for every instance, so all update tiles share one
    // view type.
    override fun getViewType() = UpdateTileUiModel::class.java.hashCode()

    // Matching is by type alone; the position is ignored.
    override fun isForViewType(item: Any, position: Int) = item is UpdateTileUiModel

    // Passing false leaves attaching the view to the RecyclerView, which adds it itself.
    override fun onCreateViewHolder(parent: ViewGroup) =
            ViewHolder(context.inflater.inflate(R.layout.item_message_update, parent, false))

    override fun onBindViewHolder(item: UpdateTileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set by bind; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: UpdateTileUiModel

        /**
         * The renderers are created once per holder and reused for every item later bound to it.
         */
        private val headerRenderer = TileHeaderRenderer<UpdateTileUiModel>(itemView, userClickListener, recipientsClickListener)
        private val avatarRenderer = UserAuthorAvatarRenderer<UpdateTileUiModel>(itemView)
        private val optionsRenderer = OptionsRenderer(itemView)
        private val bubbleRenderer = BubbleRenderer(itemView)
        private val interactionRenderer = InteractionRenderer(itemView)
        private val bodyRenderer = BodyRenderer(itemView, userClickListener, messageClickListener, urlClickListener)
        private val restrictionRenderer = RestrictionRenderer(itemView, stringProvider)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        /**
         * The cast requires the layout root to be a ViewGroup; otherwise creating the holder
         * throws ClassCastException.
         */
        private val attachmentRenderer =
                AttachmentRenderer(itemView as ViewGroup, attachmentClickListener, sliderAttachmentClickListener)

        /**
         * The listeners are set once and read the item only when clicked, so a rebind needs no new
         * listeners.
         */
        init {
            itemView.setOnClickListener { messageClickListener(item) }
            itemView.likeImageButton.setOnClickListener { likeClickListener(item) }
            itemView.countersLikesTextView.setOnClickListener { likersClickListener(item) }
            itemView.commentImageButton.setOnClickListener { commentClickListener(item) }
            itemView.messageAvatarImageView.setOnClickListener { navigateToAuthor() }
            itemView.headerOptionsCompatImageButton.setOnClickListener { messageOptionsClickListener(item) }

            // The colors are read when the holder is created, so a holder keeps them for its whole
            // life.
            with(NetworkColors.getInstance()) {
                itemView.messageHeaderTextView.setLinkTextColor(defaultPrimaryTextColor)
                // The movement method is what makes link spans in the header text respond to taps.
                itemView.messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
                itemView.message_read_more_text.setTextColor(networkLinkColor)
            }
        }

        /**
         * A non-anonymized author with a null authorEid does nothing; an anonymized author gets a
         * toast instead.
         */
        private fun navigateToAuthor() {
            if (item.authorState != AuthorState.ANONYMIZED) {
                item.authorEid?.let { userId -> userClickListener(userId) }
            } else {
                Toast.makeText(itemView.context, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_LONG).show()
            }
        }

        fun bind(item: UpdateTileUiModel) {
            // The item is stored before rendering so that the click handlers act on the item
            // currently shown.
            this.item = item

            bodyRenderer.render(item)
            bubbleRenderer.render(item.bubble)
            interactionRenderer.render(item.interactions)
            restrictionRenderer.render(item)
            optionsRenderer.render(item)
            timestampRenderer.render(item)
            attachmentRenderer.render(item)
            avatarRenderer.render(item)
            headerRenderer.render(item)
        }
    }
}
