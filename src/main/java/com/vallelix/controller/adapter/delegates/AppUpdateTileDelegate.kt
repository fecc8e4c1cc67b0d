/*
 * Shows app-update tiles in a RecyclerView through an adapter delegate. The delegate claims any
 * item that is an AppUpdateTileUiModel, inflates item_message_update for it and hands binding to
 * its ViewHolder. Each ViewHolder builds one renderer per tile section against its inflated view
 * and sets its click handlers once. Each bind stores the model and asks the renderers to draw it.
 * The click handlers read the stored model when tapped, so a recycled holder reports whichever
 * model it last bound. All caller listeners default to no-ops.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.AuthorAvatarRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.BubbleRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.extensions.getInflater
import com.vallelix.ui.models.AppUpdateTileUiModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import kotlinx.android.synthetic.main.item_message_update.view.*
import nl.vallelix.facilicom.R

class AppUpdateTileDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val messageClickListener: (Message) -> Unit = { },
    private val messageOptionsClickListener: (HasOptions) -> Unit = { },
    private val userClickListener: (String) -> Unit = { },
    private val appClickListener: (String) -> Unit = { },
    private val commentClickListener: (Commentable) -> Unit = { },
    private val recipientsClickListener: (Message) -> Unit = { },
    private val likeClickListener: (Likeable) -> Unit = { },
    private val likersClickListener: (Likeable) -> Unit = { },
    private val attachmentClickListener: (AttachmentUiModel) -> Unit = { },
    private val sliderAttachmentClickListener: (AttachmentUiModel.Slider, Int) -> Unit = { _, _ -> },
    private val urlClickListener: (String) -> Unit = { },
) : AdapterDelegate<AppUpdateTileUiModel, AppUpdateTileDelegate.ViewHolder> {
    // The view type is the hash code of the model's Class object, so every instance of this
    // delegate returns the same value during a process run.
    override fun getViewType(): Int = AppUpdateTileUiModel::class.java.hashCode()

    // position is ignored; matching relies on the item's runtime type alone.
    override fun isForViewType(item: Any, position: Int): Boolean = item is AppUpdateTileUiModel

    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only so the layout params in the root element are kept.
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(context.getInflater().inflate(R.layout.item_message_update, parent, false))

    override fun onBindViewHolder(item: AppUpdateTileUiModel, holder: ViewHolder) = holder.bind(item)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // This is set only by bind, so a click before the first bind throws
        // UninitializedPropertyAccessException.
        private lateinit var item: AppUpdateTileUiModel
        private val headerRenderer =
            TileHeaderRenderer<AppUpdateTileUiModel>(
                itemView,
                recipientsClickListener = recipientsClickListener,
            )
        private val avatarRenderer = AuthorAvatarRenderer<AppUpdateTileUiModel>(itemView)
        private val optionsRenderer = OptionsRenderer(itemView)
        private val bubbleRenderer = BubbleRenderer(itemView)
        private val interactionRenderer = InteractionRenderer(itemView)
        private val bodyRenderer = BodyRenderer(itemView, userClickListener, messageClickListener, urlClickListener)
        private val restrictionRenderer = RestrictionRenderer(itemView, stringProvider)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        // The layout's root view must be a ViewGroup, or this cast throws when the holder is
        // created.
        private val attachmentRenderer = AttachmentRenderer(
            itemView as ViewGroup,
            attachmentClickListener,
            sliderAttachmentClickListener,
        )

        // These handlers are attached once per holder, not on each bind. They dereference item
        // when the tap happens rather than capturing a model here.
        init {
            itemView.setOnClickListener { messageClickListener(item) }
            itemView.likeImageButton.setOnClickListener { likeClickListener(item) }
            itemView.countersLikesTextView.setOnClickListener { likersClickListener(item) }
            itemView.commentImageButton.setOnClickListener { commentClickListener(item) }
            // An avatar tap reports the author id to appClickListener, and nothing happens when
            // authorEid is null.
            itemView.messageAvatarImageView.setOnClickListener { item.authorEid?.let { appClickListener(it) } }
            itemView.headerOptionsCompatImageButton.setOnClickListener { messageOptionsClickListener(item) }
            val networkColors = NetworkColors.getInstance()
            itemView.messageHeaderTextView.setLinkTextColor(networkColors.defaultPrimaryTextColor)
            // Without LinkMovementMethod, clickable spans in the header text would draw in the
            // link colour set above but not respond to taps.
            itemView.messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
            itemView.message_read_more_text.setTextColor(networkColors.networkLinkColor)
        }

        // item is assigned before rendering so the init handlers act on this model. Most renderers
        // take the whole model, while the bubble and interaction renderers take only their own
        // section of it.
        fun bind(item: AppUpdateTileUiModel) {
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
