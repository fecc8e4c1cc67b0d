/*
 * Shows CommentUiModel items in a RecyclerView by building a vertical LinearLayout row, inflating
 * the comment layout into it and filling it from the model. Click listeners are set once, when
 * each ViewHolder is created. Each bind then stores the model and passes it through a set of
 * renderers, each of which fills one part of the row. The listeners read the model saved by the
 * latest bind, so bind must run before any click is handled. Every click is passed on to one of
 * the callbacks given to the constructor; by default each callback does nothing.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.DeletableRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.TranslationRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.ViewUtils
import com.vallelix.extensions.inflater
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.CommentUiModel
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.ui.view.imageView.AvatarImageView
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors
import nl.vallelix.vallelix.R

/**
 * Every callback has a no-op default, so callers pass only the ones they need. When
 * horizontalMarginPxOverride is null, the layout's own padding is kept.
 */
class CommentDelegate(
    private val context: Context,
    private val dateUtil: DateUtil,
    private val messageOptionsClickListener: (HasOptions) -> Unit = {},
    private val userClickListener: (String) -> Unit = {},
    private val likeClickListener: (Likeable) -> Unit = {},
    private val likersClickListener: (Likeable) -> Unit = {},
    private val attachmentClickListener: (AttachmentUiModel) -> Unit = {},
    private val sliderAttachmentClickListener: (AttachmentUiModel.Slider, Int) -> Unit = { _, _ -> },
    private val showMoreClickListener: (Message) -> Unit = {},
    private val urlClickListener: (String) -> Unit = {},
    private val horizontalMarginPxOverride: Int? = null
) : AdapterDelegate<CommentUiModel, CommentDelegate.ViewHolder> {

    override fun getViewType(): Int = UpdateTileUiModel::class.java.hashCode()

    // Any CommentUiModel matches, whatever its position.
    override fun isForViewType(item: Any, position: Int): Boolean = item is CommentUiModel

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The comment layout is inflated as children of this LinearLayout. The ViewHolder init
        // later sets the orientation and layout params on it.
        val itemView = LinearLayout(parent.context)
        context.inflater.inflate(nl.vallelix.facilicom.R.layout.row_item_comment, itemView)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(item: CommentUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    // The renderers are built once for each holder and reused on every bind, so they must
    // overwrite any state left from the previous item.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * This is set on each bind and read by the click lambdas. A click before the first bind
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var item: CommentUiModel

        private val avatarRenderer = UserAuthorAvatarRenderer<CommentUiModel>(itemView)
        private val optionsRenderer = OptionsRenderer(itemView)
        private val translationRenderer = TranslationRenderer(itemView)
        private val bodyRenderer = BodyRenderer(itemView, userClickListener, urlClickListener = urlClickListener)
        private val deletableRenderer = DeletableRenderer(itemView)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        /**
         * The cast holds because onCreateViewHolder always passes a LinearLayout.
         */
        private val attachmentRenderer = AttachmentRenderer(
            itemView as ViewGroup, attachmentClickListener, sliderAttachmentClickListener
        )

        init {
            (itemView as LinearLayout).orientation = LinearLayout.VERTICAL
            itemView.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            // Each lambda reads item when the click happens, so after a rebind it reports the
            // current model.
            itemView.findViewById<TextView>(R.id.message_read_more_text).setOnClickListener { showMoreClickListener(item) }
            itemView.findViewById<ImageButton>(R.id.likeImageButton).setOnClickListener { likeClickListener(item) }
            itemView.findViewById<TextView>(R.id.countersLikesTextView).setOnClickListener { likersClickListener(item) }
            itemView.findViewById<AvatarImageView>(R.id.messageAvatarImageView).setOnClickListener { navigateToAuthor() }
            itemView.findViewById<ImageButton>(R.id.headerOptionsCompatImageButton)
                .setOnClickListener { messageOptionsClickListener(item) }
            val networkColors = NetworkColors.getInstance()
            itemView.findViewById<TextView>(R.id.messageHeaderTextView).setOnClickListener { navigateToAuthor() }
            // LinkMovementMethod makes link spans in the header text respond to clicks.
            itemView.findViewById<TextView>(R.id.messageHeaderTextView).movementMethod = LinkMovementMethod.getInstance()
            itemView.findViewById<TextView>(R.id.message_read_more_text)
                .setTextColor(networkColors.networkLinkColor)

            // Only the left and right padding change. For example, an override of 16 gives padding
            // (16, top, 16, bottom).
            horizontalMarginPxOverride?.let { margin ->
                val containerView = itemView.findViewById<ConstraintLayout>(R.id.commentRowContainer)
                containerView.setPadding(margin, containerView.paddingTop, margin, containerView.paddingBottom)
            }
        }

        private fun navigateToAuthor() {
            // Nothing happens when authorEid is null, so tapping the avatar or header of a comment
            // with no author id has no effect.
            item.authorEid?.let(userClickListener)
        }

        fun bind(item: CommentUiModel) {
            this.item = item

            optionsRenderer.render(item)
            timestampRenderer.render(item)
            deletableRenderer.render(item)
            // Body, attachments and likes are rendered only for comments that are not deleted, so
            // a deleted comment keeps whatever these views showed for the item bound before it.
            if (!item.isDeleted) {
                bodyRenderer.render(item)
                attachmentRenderer.render(item)
                renderLikes(item)
            }
            translationRenderer.render(item)
            // For deleted comments the deletable renderer runs a second time, after the
            // translation renderer.
            if (item.isDeleted) deletableRenderer.render(item)
            avatarRenderer.render(item)
            // The header is rendered last, so it overwrites any earlier text in
            // messageHeaderTextView.
            renderTileHeader(item)
        }

        private fun renderLikes(model: CommentUiModel) {
            // Locked comments hide the like button; isSelected still follows isLiked.
            ViewUtils.setVisible(itemView.findViewById<ImageButton>(R.id.likeImageButton), !model.isLocked)
            itemView.findViewById<ImageButton>(R.id.likeImageButton).isSelected = model.isLiked
            itemView.findViewById<TextView>(R.id.countersLikesTextView).text = model.likersText
            // A null likersText hides both the counter and its divider, while a non-null one shows
            // both.
            ViewUtils.setVisible(itemView.findViewById<TextView>(R.id.countersLikesTextView), model.likersText != null)
            ViewUtils.setVisible(itemView.findViewById<TextView>(R.id.commentLikesDividerTextView), model.likersText != null)
        }

        private fun renderTileHeader(model: CommentUiModel) {
            // A failed post shows the failure string in bold instead of the author name. The span
            // covers the whole string, from 0 to its length.
            if (model.isPostingFailed) {
                itemView.findViewById<TextView>(R.id.messageHeaderTextView).text = SpannableString(
                    context.resources.getString(nl.vallelix.facilicom.R.string.POST_MESSAGE_TEXT_FAILED)
                ).apply { setSpan(StyleSpan(Typeface.BOLD), 0, length, 0) }
            } else {
                itemView.findViewById<TextView>(R.id.messageHeaderTextView).text = model.authorName
            }
        }
    }
}
