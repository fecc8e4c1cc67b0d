package com.vallelix.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gojuno.koptional.rxjava3.filterSome
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.dagger.UiScheduler
import com.vallelix.error.ErrorHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.MessageRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.combineLatestWithPair
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import nl.vallelix.facilicom.R
import javax.inject.Inject
import com.vallelix.storage.repository.message.MessageRepository as MessageCallsRepository

/**
 * The detail of an event, news item or poll in its plainest form: the message's timeline tile (fetched, stored,
 * then read from the database through the timeline's UI-model mappers), its comments and the comment composer.
 */
abstract class MessageDetailActivity : AppCompatActivity() {

    @Inject lateinit var messageRepository: MessageRepository
    @Inject lateinit var messageCallsRepository: MessageCallsRepository
    @Inject lateinit var featureToggleRepository: FeatureToggleRepository
    @Inject lateinit var networkRepositoryRx: NetworkRepositoryRx
    @Inject lateinit var mappers: TimelineUiMessageMappers
    @Inject lateinit var stringProvider: StringProvider
    @Inject lateinit var dateUtil: DateUtil
    @Inject @field:UiScheduler lateinit var uiScheduler: Scheduler

    private var observing: Disposable? = null

    abstract val titleRes: Int
    abstract val embedFlag: MessageCallsRepository.MessageEmbedFlag

    /** The tile delegate of this message kind. */
    abstract fun tileDelegate(): AdapterDelegate<*, *>

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        findViewById<Toolbar>(R.id.toolbar).title = getString(titleRes)
        val networkEid = intent.getStringExtra("NETWORK_EID")!!
        val messageEid = intent.getStringExtra("MESSAGE_EID")!!
        val adapter = DelegatableAdapter().apply { addDelegate(tileDelegate()) }
        findViewById<RecyclerView>(R.id.messageTileRecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // the active network's stream stores its feature toggles, which the event tile reads
        val toggles = networkRepositoryRx.observeActiveNetwork().switchMap { featureToggleRepository.observeCombinedToggles() }
        observing = combineLatestWithPair(messageRepository.observeByEid(messageEid).filterSome(), toggles)
            .observeOn(uiScheduler)
            .subscribe { (message, features) -> adapter.setItems(listOfNotNull(mappers.mapToTileUiModel(message, features))) }
        messageCallsRepository.getMessageDetails(networkEid, messageEid, 3, embedFlag, CacheOptions.UPDATE_ONLY,
            { _, _ -> }, { ErrorHandler.handleError(this, it) })

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.commentsListContainer, CommentsListFragment.newInstance(networkEid, messageEid))
                .add(R.id.composeCommentContainer,
                    ComposeCommentFragment.newCommentInstance(networkEid, messageEid, intent.getBooleanExtra("SCROLL_TO_COMMENTS", false)))
                .commitNow()
        }
    }

    override fun onDestroy() {
        observing?.dispose()
        super.onDestroy()
    }
}
