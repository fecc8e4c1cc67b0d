/*
 * Base for the detail screens of single messages; each subclass supplies the toolbar title, the
 * embed flag, the tile delegate and optionally onTile. The tile comes from the stored message with
 * its translation, paired with the active network's feature toggles, mapped to a UI model and
 * shown as the list's only item. A detail fetch with UPDATE_ONLY refreshes the store, which then
 * feeds that stream. The TimelineViewModel's UI state drives errors, toasts and navigation, and
 * the comments list and composer fragments are added on first creation only. The tile subscription
 * lives from onCreate until onDestroy.
 */
package com.vallelix.ui.activities

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.delegates.AdapterDelegate
import com.vallelix.dagger.UiScheduler
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.network.NetworkRepositoryRx
import com.vallelix.ui.activities.compose.ComposePollActivity
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.fragments.applyMessageAction
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.models.mappers.TimelineUiMessageMappers
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.toIntent
import com.vallelix.usecase.LoadMessageWithTranslationUseCase
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.combineLatestWithPair
import com.vallelix.viewmodel.timeline.TimelineViewModel
import dagger.android.AndroidInjection
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import nl.vallelix.facilicom.R
import javax.inject.Inject
import com.vallelix.storage.repository.message.MessageRepository as MessageCallsRepository

/**
 * The detail of an event, news item or poll in its plainest form: the message's timeline tile (fetched, stored,
 * then read from the database through the timeline's UI-model mappers, with its translation when one is stored),
 * its comments and the comment composer. The tile's buttons act through the timeline's view model.
 */
abstract class MessageDetailActivity : AppCompatActivity(), MessageOptionsFragment.ActionsListener {

    /**
     * Fetches the message details into the store; its results reach the screen only through the
     * database stream.
     */
    @Inject lateinit var messageCallsRepository: MessageCallsRepository
    @Inject lateinit var featureToggleRepository: FeatureToggleRepository
    @Inject lateinit var networkRepositoryRx: NetworkRepositoryRx
    @Inject lateinit var mappers: TimelineUiMessageMappers
    @Inject lateinit var stringProvider: StringProvider
    @Inject lateinit var dateUtil: DateUtil
    /**
     * Tile updates are observed on this scheduler before the adapter is touched.
     */
    @Inject @field:UiScheduler lateinit var uiScheduler: Scheduler
    @Inject lateinit var viewModelsFactory: ViewModelProvider.Factory
    @Inject lateinit var loadMessageWithTranslationUseCase: LoadMessageWithTranslationUseCase

    /**
     * Kept so onDestroy can dispose of the tile stream; null until onCreate subscribes.
     */
    private var observing: Disposable? = null
    /**
     * Protected so subclasses can route tile buttons, such as likes, through the same view model.
     */
    protected lateinit var viewModel: TimelineViewModel
    /**
     * Both eids are read from the intent in onCreate; subclasses may use them only after
     * super.onCreate.
     */
    protected lateinit var networkEid: String
    protected lateinit var messageEid: String

    /**
     * String resource shown as the toolbar title.
     */
    abstract val titleRes: Int
    /**
     * Passed on to the detail request to choose what is embedded.
     */
    abstract val embedFlag: MessageCallsRepository.MessageEmbedFlag

    /** The tile delegate of this message kind. */
    abstract fun tileDelegate(): AdapterDelegate<*, *>

    /** Called with each version of the message's tile as it is shown. */
    protected open fun onTile(tile: Message) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        findViewById<Toolbar>(R.id.toolbar).title = getString(titleRes)
        // Both extras are required; a missing one throws here.
        networkEid = intent.getStringExtra("NETWORK_EID")!!
        messageEid = intent.getStringExtra("MESSAGE_EID")!!
        viewModel = ViewModelProvider(this, viewModelsFactory)[TimelineViewModel::class.java]
        // Each part of the state is read with get(state). Snackbar text takes precedence over pin
        // text when both are present.
        viewModel.observeUiState(this) { state ->
            state.error.get(state)?.let { ErrorHandler.handleError(this, it) }
            (state.showSnackbar.get(state) ?: state.pinMessage.get(state))?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
            // Null means no navigation is pending.
            when (val navigateTo = state.navigateTo.get(state)) {
                null -> {}
                CloseScreen -> finish()
                // the options offer editing only for polls here
                is NavigateToEdit -> startActivity(ComposePollActivity.editPollIntent(this, networkEid, navigateTo.messageEid))
                else -> navigateTo.toIntent(this, networkEid)?.let { startActivityOrInform(it) }
            }
        }
        // The adapter knows only this message kind's delegate and is given at most one item.
        val adapter = DelegatableAdapter().apply { addDelegate(tileDelegate()) }
        findViewById<RecyclerView>(R.id.messageTileRecyclerView).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // the active network's stream stores its feature toggles, which the event tile reads
        val toggles = networkRepositoryRx.observeActiveNetwork().switchMap { featureToggleRepository.observeCombinedToggles() }
        // Pairs the message stream, whose first part is the message and whose second part is an
        // optional translation, with the network's combined toggles.
        observing = combineLatestWithPair(loadMessageWithTranslationUseCase.execute(messageEid), toggles)
            .observeOn(uiScheduler)
            .subscribe { (message, features) ->
                val tile = mappers.mapToTileUiModel(message.first, features)
                    .let { (it as? NewsTileUiModel)?.copy(translation = message.second.toNullable()) ?: it }
                // The mapper may return null; the list is then emptied and onTile is not called.
                // Only news tiles take the translation, and other kinds keep the mapper's output.
                adapter.setItems(listOfNotNull(tile))
                tile?.let(::onTile)
            }
        // The extra defaults to false; when true, a translation is requested as the screen opens.
        if (intent.getBooleanExtra("TRANSLATE_MESSAGE", false)) viewModel.translate(networkEid, messageEid)
        // The success callback does nothing because the fetched details reach the tile through the
        // stored message stream; failures go to the error handler.
        messageCallsRepository.getMessageDetails(networkEid, messageEid, 3, embedFlag, CacheOptions.UPDATE_ONLY,
            { _, _ -> }, { ErrorHandler.handleError(this, it) })

        // On recreation the fragment manager restores both fragments, so they are added only on
        // first creation. commitNow makes them present before onCreate returns.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.commentsListContainer, CommentsListFragment.newInstance(networkEid, messageEid))
                .add(R.id.composeCommentContainer,
                    ComposeCommentFragment.newCommentInstance(networkEid, messageEid, intent.getBooleanExtra("SCROLL_TO_COMMENTS", false)))
                .commitNow()
        }
    }

    /**
     * The activity registers as the sheet's listener, so chosen actions arrive in
     * applyMessageAction below.
     */
    protected fun showOptions(message: HasOptions) =
        MessageOptionsFragment.newInstance(message.eid, message.type.type, networkEid).also {
            it.setListener(this)
            it.show(supportFragmentManager, MessageOptionsFragment.TAG)
        }

    /** The options' actions, as on the timeline; translating shows the translation in the tile. */
    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) =
        viewModel.applyMessageAction(networkEid, actionData,
            translate = { viewModel.translate(networkEid, actionData.messageEid) },
            openEditHistory = { startActivity(EditHistoryActivity.getIntent(this, networkEid, actionData.messageEid)) }
        )

    /**
     * Disposing stops tile updates once the views are gone.
     */
    override fun onDestroy() {
        observing?.dispose()
        super.onDestroy()
    }
}
