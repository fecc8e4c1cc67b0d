/*
 * Shows poll message tiles in a RecyclerView through the AdapterDelegate contract: it claims any
 * PollTileUiModel, inflates item_message_poll for it, and binds it through a ViewHolder. The
 * ViewHolder builds one renderer per screen region when it is created and hands each bound model
 * to all of them. Click listeners are attached once in init and read the most recently bound item
 * when clicked, so bind must store the item before anything can be tapped. Every callback except
 * answerClickListener defaults to a no-op.
 */
package com.vallelix.controller.adapter.delegates

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.vallelix.controller.adapter.delegates.renderers.AnswersRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.BubbleTextRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.OptionsRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.extensions.getInflater
import com.vallelix.extensions.setVisible
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.Commentable
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.NetworkColors

import kotlinx.android.synthetic.main.item_message_poll.view.*

import nl.vallelix.facilicom.R

/**
 * Callback type passed through to AnswersRenderer, which decides what its three arguments carry.
 */
private typealias AnswerClickListener = (String, String, Boolean) -> Unit

class PollTileDelegate(
    private val context: Context,
    private val stringProvider: StringProvider,
    private val dateUtil: DateUtil,
    private val answerClickListener: AnswerClickListener,
    private val messageClickListener: (Message) -> Unit = {},
    private val messageOptionsClickListener: (HasOptions) -> Unit = {},
    private val userClickListener: (String) -> Unit = {},
    private val commentClickListener: (Commentable) -> Unit = {},
    private val recipientsClickListener: (Message) -> Unit = {},
    private val likeClickListener: (Likeable) -> Unit = {},
    private val likersClickListener: (Likeable) -> Unit = {},
    private val urlClickListener: (String) -> Unit = {}
) : AdapterDelegate<PollTileUiModel, PollTileDelegate.ViewHolder> {
    // The model class's hash code serves as the view type id, so it stays fixed while the process
    // runs and must differ from the ids of the other delegates in the same adapter.
    override fun getViewType(): Int = PollTileUiModel::class.java.hashCode()

    override fun isForViewType(item: Any, position: Int): Boolean = item is PollTileUiModel

    // attachToRoot is false because the RecyclerView attaches the view itself; parent is still
    // passed so the layout params are resolved against it.
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(
            context.getInflater().inflate(R.layout.item_message_poll, parent, false)
        )

    override fun onBindViewHolder(item: PollTileUiModel, holder: ViewHolder) {
        holder.bind(item)
    }

    // Inner so that it can reach the delegate's listeners, stringProvider and dateUtil without
    // copying them.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Assigned only in bind; a click that arrives before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var item: PollTileUiModel

        /**
         * Renderers are created once per holder and reused on every rebind, each working on this
         * holder's itemView.
         */
        private val tileHeaderRenderer = TileHeaderRenderer<PollTileUiModel>(
            layout = itemView,
            userClickListener = userClickListener,
            recipientsClickListener = recipientsClickListener
        )

        private val avatarRenderer = UserAuthorAvatarRenderer<PollTileUiModel>(itemView)

        private val optionsRenderer = OptionsRenderer(itemView)

        private val bubbleTextRenderer = BubbleTextRenderer(itemView)

        private val interactionRenderer = InteractionRenderer(itemView)

        private val restrictionRenderer = RestrictionRenderer(itemView, stringProvider)

        private val timestampRenderer = TimestampRenderer(itemView, dateUtil)

        private val bodyRenderer = BodyRenderer(itemView,
            userClickListener,
            messageClickListener,
            urlClickListener)

        private val answersRenderer = AnswersRenderer(itemView,
            stringProvider,
            answerClickListener,
            messageClickListener)

        /**
         * For an anonymized author a long toast is shown instead of navigating; for any other
         * state, a null authorEid leads to no action.
         */
        private fun navigateToAuthor() {
            if (item.authorState != AuthorState.ANONYMIZED) {
                item.authorEid?.let { userClickListener.invoke(it) }
            } else {
                Toast.makeText(
                    itemView.context, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_LONG
                ).show()
            }
        }

        /**
         * Listeners are registered once per holder and read item when clicked, so a recycled
         * holder acts on whatever model was bound last without re-registering.
         */
        init {
            with(itemView) {
                setOnClickListener { messageClickListener.invoke(item) }
                likeImageButton.setOnClickListener { likeClickListener.invoke(item) }
                countersLikesTextView.setOnClickListener { likersClickListener.invoke(item) }
                commentImageButton.setOnClickListener { commentClickListener.invoke(item) }
                messageAvatarImageView.setOnClickListener { navigateToAuthor() }
                headerOptionsCompatImageButton.setOnClickListener {
                    messageOptionsClickListener.invoke(
                        item
                    )
                }
                // LinkMovementMethod makes link spans in the header text respond to taps, coloured
                // with the network's default primary text colour.
                messageHeaderTextView.setLinkTextColor(NetworkColors.getInstance().defaultPrimaryTextColor)
                messageHeaderTextView.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        /**
         * The item is stored before rendering so the init listeners and navigateToAuthor see the
         * model now on screen.
         */
        fun bind(item: PollTileUiModel) {
            this.item = item

            tileHeaderRenderer.render(item)

            bubbleTextRenderer.render(item.bubbleText)

            interactionRenderer.render(item.interactions)

            restrictionRenderer.render(item)

            optionsRenderer.render(item)

            timestampRenderer.render(item)

            answersRenderer.render(item)

            bodyRenderer.render(item)

            avatarRenderer.render(item)

            renderTitle(item.title)
        }

        /**
         * A blank title such as "  " hides the view, while any visible character shows it.
         */
        private fun renderTitle(title: String) {
            itemView.messageTitleTextView.text = title
            itemView.messageTitleTextView.setVisible(title.isNotBlank())
        }
    }
}
