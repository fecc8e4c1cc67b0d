/*
 * Shows one news entry of a timeline list as a tile. The delegate tells the adapter which items it
 * handles, inflates the tile layout and passes binding on to its ViewHolder. Each ViewHolder
 * creates its renderers over its own view once and wires click handlers once in init. On every
 * bind it stores the item and lets each renderer fill its part of the tile. The click handlers
 * read the stored item when a click happens, so they act on the item bound last, and bind has to
 * run before any click is handled.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.delegates.renderers.AckNewsLabelRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.BubbleRenderer
import com.vallelix.controller.adapter.delegates.renderers.HeaderImageRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.RecipientRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.TranslationRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.getColorCompat
import com.vallelix.extensions.getInflater
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.view.customView.htmlTextView.HtmlTextView
import com.vallelix.ui.view.imageView.AvatarImageView
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import nl.vallelix.facilicom.R
import nl.vallelix.vallelix.R.id

/**
 * Every listener defaults to a no-op, so a caller passes only the callbacks it needs and the other
 * clicks do nothing.
 */
class NewsTileDelegate(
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
    private val urlClickListener: (String) -> Unit = {}
) : AdapterDelegate<NewsTileUiModel, NewsTileDelegate.ViewHolder> {
    // The view type comes from the model class's hash code rather than from any item, so every
    // item this delegate takes shares one type.
    override fun getViewType() = NewsTileUiModel::class.java.hashCode()

    // The position is ignored, and only the runtime type of the item decides whether this delegate
    // takes it.
    override fun isForViewType(item: Any, position: Int) = item is NewsTileUiModel

    // The layout is inflated with attachToRoot false, so the parent supplies layout params while
    // RecyclerView attaches the view itself.
    override fun onCreateViewHolder(parent: ViewGroup) =
        ViewHolder(context.getInflater().inflate(R.layout.view_timeline_news_tile, parent, false))

    override fun onBindViewHolder(item: NewsTileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    // The holder is inner so it can reach the delegate's listeners, string provider and date
    // utility without copying them.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item is set only in bind, and the click lambdas read it when clicked, so a click
         * before the first bind throws UninitializedPropertyAccessException.
         */
        private lateinit var item: NewsTileUiModel

        /**
         * The renderers live as long as the holder and are reused for every item it is recycled to
         * show.
         */
        private val optionsRenderer = OptionsRenderer(itemView)
        private val headerImageRenderer = HeaderImageRenderer(itemView)
        private val bubbleRenderer = BubbleRenderer(itemView)
        private val interactionRenderer = InteractionRenderer(itemView)
        private val bodyRenderer = BodyRenderer(itemView, userClickListener, messageClickListener, urlClickListener)
        private val restrictionRenderer = RestrictionRenderer(itemView, stringProvider)
        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)
        private val recipientRenderer = RecipientRenderer(itemView)
        private val avatarRenderer = UserAuthorAvatarRenderer<NewsTileUiModel>(itemView)
        private val ackNewsLabelRenderer = AckNewsLabelRenderer(itemView)
        private val translationRenderer = TranslationRenderer(itemView)

        /**
         * The handlers are set once per holder rather than per bind, which works because they look
         * up the current item when clicked instead of capturing it.
         */
        init {
            itemView.setOnClickListener { messageClickListener(item) }
            itemView.findViewById<ImageButton>(id.likeImageButton)
                .setOnClickListener { likeClickListener(item) }
            itemView.findViewById<TextView>(id.countersLikesTextView)
                .setOnClickListener { likersClickListener(item) }
            itemView.findViewById<ImageButton>(id.commentImageButton)
                .setOnClickListener { commentClickListener(item) }
            itemView.findViewById<AvatarImageView>(id.messageAvatarImageView)
                .setOnClickListener { navigateToAuthor() }
            itemView.findViewById<TextView>(id.author_header)
                .setOnClickListener { navigateToAuthor() }
            itemView.findViewById<TextView>(id.recipientLabelTextView)
                .setOnClickListener { recipientsClickListener(item) }
            itemView.findViewById<AppCompatImageButton>(id.headerOptionsCompatImageButton)
                .setOnClickListener { messageOptionsClickListener(item) }
        }

        private fun navigateToAuthor() {
            // An anonymized author shows a toast instead of opening a profile. A non-anonymized
            // author with a null authorEid makes the tap do nothing.
            if (item.authorState !== AuthorState.ANONYMIZED) {
                item.authorEid?.let(userClickListener)
            } else {
                Toast.makeText(itemView.context, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_LONG).show()
            }
        }

        fun bind(item: NewsTileUiModel) {
            // The item is stored before rendering, so any click after this bind reaches the new
            // item.
            this.item = item
            // renderers
            headerImageRenderer.render(item.headerImageUrl)
            bodyRenderer.render(item)
            recipientRenderer.render(item.recipientsBadge)
            bubbleRenderer.render(item.bubble)
            interactionRenderer.render(item.interactions)
            restrictionRenderer.render(item)
            optionsRenderer.render(item)
            timestampRenderer.render(item)
            avatarRenderer.render(item)
            ackNewsLabelRenderer.render(item)
            translationRenderer.render(item)
            // The news colour of the body, unless a translation greys the original.
            if (item.translation == null) {
                // This runs after translationRenderer, so for an untranslated item the news colour
                // replaces whatever colour the body text had.
                itemView.findViewById<HtmlTextView>(id.message_body_text)
                    .setTextColor(context.getColorCompat(R.color.message_news_text_color))
            }

            // The title and author name are set directly on their views rather than through a
            // renderer.
            itemView.findViewById<TextView>(id.message_news_title_text_view).setText(item.title)
            itemView.findViewById<TextView>(id.author_header).text = item.authorName
        }
    }
}
