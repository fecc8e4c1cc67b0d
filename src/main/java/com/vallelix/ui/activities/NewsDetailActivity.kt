/*
 * Fills in MessageDetailActivity for news: the news title, the NEWS embed flag and a news tile
 * whose options and like buttons go to the base class's options sheet and view model. Each tile
 * update decides whether the acknowledge button is visible. Tapping the button asks for
 * confirmation and logs the press, the confirmation or the dismissal. A confirmation runs the
 * acknowledge use case off the main thread and reports any failure through the error handler.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.vallelix.controller.adapter.delegates.NewsTileDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.setVisible
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.usecase.AcknowledgeNewsReadUseCase
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.usecase.kvi.Events
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import nl.vallelix.facilicom.R

/**
 * Detail of a news item: its tile, the acknowledge button for a reader asked to acknowledge it, comments and
 * comment composer.
 */
class NewsDetailActivity : MessageDetailActivity() {

    @Inject lateinit var acknowledgeNewsReadUseCase: AcknowledgeNewsReadUseCase
    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var analytics: AnalyticsWrapper

    companion object {
        /**
         * The extra keys match those that MessageDetailActivity.onCreate reads.
         */
        @JvmStatic
        fun getIntent(context: Context, networkEid: String, messageEid: String, scrollToComments: Boolean, translate: Boolean?): Intent =
            Intent(context, NewsDetailActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("MESSAGE_EID", messageEid)
                .putExtra("SCROLL_TO_COMMENTS", scrollToComments)
                .putExtra("TRANSLATE_MESSAGE", translate)
    }

    override val titleRes = R.string.TARGET_NEWS_TITLE
    override val embedFlag = MessageRepository.MessageEmbedFlag.NEWS

    override fun tileDelegate() = NewsTileDelegate(
        this, stringProvider, dateUtil,
        messageOptionsClickListener = ::showOptions,
        likeClickListener = { viewModel.changeLike(networkEid, it) }
    )

    /**
     * The listener is set after super.onCreate, because the content view holding the button is set
     * there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.acknowledgeNewsButton).setOnClickListener { confirmAcknowledgement() }
    }

    /**
     * Each tile is taken as a news tile.
     */
    override fun onTile(tile: Message) {
        val news = tile as NewsTileUiModel
        // The button shows only for acknowledgeable news that the user has not yet acknowledged
        // and did not write; for example, the author opening their own news sees no button.
        findViewById<View>(R.id.acknowledgeNewsButton).setVisible(
            news.isAcknowledgeable && !news.isAcknowledgedByUser && news.authorEid != userRepository.getCurrentUser()?.eid
        )
    }

    private fun confirmAcknowledgement() {
        logEvent(Events.ACK_REQUEST_PRESSED)
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setTitle(R.string.NEWS_ACKNOWLEDGE_CONFIRM)
            .setMessage(R.string.NEWS_ACKNOWLEDGE_CONFIRM_DESCRIPTION)
            .setPositiveButton(R.string.NEWS_ACKNOWLEDGE) { _, _ ->
                logEvent(Events.ACK_REQUEST_CONFIRMED)
                // the stored news is reloaded afterwards, which changes its label and count
                acknowledgeNewsReadUseCase.execute(networkEid, messageEid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(uiScheduler)
                    .subscribe({}, { ErrorHandler.handleError(this, it) })
            }
            .setNegativeButton(R.string.ACTION_CANCEL) { _, _ -> logEvent(Events.ACK_REQUEST_DISMISSED) }
            .show()
    }

    /**
     * Logs a simple event with no extra properties.
     */
    private fun logEvent(name: String) = analytics.logEvent(Event.SimpleEvent(name, null))
}
