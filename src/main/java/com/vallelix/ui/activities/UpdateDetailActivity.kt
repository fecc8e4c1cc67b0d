/*
 * Shows one update, either user-authored or an app update, together with its comment list and a
 * comment composer, and forwards every user action to UpdateDetailViewModel. onCreate reads the
 * network and message ids from the intent, builds the renderers, subscribes this activity to the
 * view model's state and then starts loading. Each UpdateState arriving in onChanged is drawn by
 * the renderers and stored in updateWrapper, which the click handlers and the options menu read
 * later. The translation flag is kept across recreation in the saved state and is passed to every
 * load.
 */
package com.vallelix.ui.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.vallelix.controller.adapter.delegates.renderers.AttachmentRenderer
import com.vallelix.controller.adapter.delegates.renderers.AuthorAvatarRenderer
import com.vallelix.controller.adapter.delegates.renderers.BodyRenderer
import com.vallelix.controller.adapter.delegates.renderers.InteractionRenderer
import com.vallelix.controller.adapter.delegates.renderers.RestrictionRenderer
import com.vallelix.controller.adapter.delegates.renderers.TileHeaderRenderer
import com.vallelix.controller.adapter.delegates.renderers.TimestampRenderer
import com.vallelix.controller.adapter.delegates.renderers.TranslationRenderer
import com.vallelix.controller.adapter.delegates.renderers.UserAuthorAvatarRenderer
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.startActivityOrInform
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.activities.users.UserListActivity
import com.vallelix.ui.fragments.CommentsListFragment
import com.vallelix.ui.fragments.ComposeCommentFragment
import com.vallelix.ui.fragments.options.message.MessageOptionsFragment
import com.vallelix.ui.models.AppUpdateTileUiModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.HasOptions
import com.vallelix.ui.models.Likeable
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.ui.navigation.CloseScreen
import com.vallelix.ui.navigation.NavigateToEdit
import com.vallelix.ui.navigation.NavigateToUserFailed
import com.vallelix.ui.navigation.toIntent
import com.vallelix.ui.state.UiStateRender
import com.vallelix.ui.view.ComposeMessageActivity
import com.vallelix.ui.view.imageView.AvatarImageView
import com.vallelix.usecase.OptionType
import com.vallelix.usecase.StringProvider
import com.vallelix.util.DateUtil
import com.vallelix.util.Logger
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.NetworkColors
import com.vallelix.util.PermissionUtil
import com.vallelix.viewmodel.delegates.messageactions.ReasonNavigateFailed
import com.vallelix.viewmodel.update.UpdateDetailViewModel
import com.vallelix.viewmodel.update.UpdateState

import dagger.android.AndroidInjection

import javax.inject.Inject

import nl.vallelix.vallelix.R

/**
 * Acts as its own state observer and as the listener for the message options sheet, so results
 * from both flow through this class.
 */
class UpdateDetailActivity :
    AppCompatActivity(),
    MessageOptionsFragment.ActionsListener,
    UiStateRender<UpdateState>,
    Observer<UpdateState> {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var stringProvider: StringProvider

    private lateinit var viewModel: UpdateDetailViewModel

    private var optionsMenuItem: MenuItem? = null
    /**
     * Stays null until the first state arrives, so the like button, author tap and options menu do
     * nothing before then.
     */
    private var updateWrapper: UpdateTileUiModelWrapper? = null

    private lateinit var networkEid: String
    private lateinit var updateEid: String
    /**
     * Read only in onCreate and passed to the compose fragment when it is first created.
     */
    private var isForcingComposeComment: Boolean = false
    /**
     * Set by the TRANSLATE and REMOVE_TRANSLATION options and passed to every loadUpdate call,
     * including swipe refreshes, so a reload keeps the current translation mode.
     */
    private var isTranslatingMessage: Boolean = false

    private lateinit var updateHeaderRenderer: TileHeaderRenderer<UpdateTileUiModel>
    private lateinit var appUpdateHeaderRenderer: TileHeaderRenderer<AppUpdateTileUiModel>
    private lateinit var updateAvatarRenderer: UserAuthorAvatarRenderer<UpdateTileUiModel>
    private lateinit var appUpdateAvatarRenderer: AuthorAvatarRenderer<AppUpdateTileUiModel>
    private lateinit var interactionRenderer: InteractionRenderer
    private lateinit var restrictionRenderer: RestrictionRenderer
    private lateinit var timestampRenderer: TimestampRenderer
    private lateinit var bodyRenderer: BodyRenderer
    private lateinit var translationRenderer: TranslationRenderer
    private lateinit var attachmentRenderer: AttachmentRenderer

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come first because initRenderers uses stringProvider and dateUtil, and
        // the view model is built from viewModelFactory.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_detail)
        initToolbar()
        initRenderers()

        // The !! throws if the extra is missing; getIntent always puts both ids.
        networkEid = intent.getStringExtra("NETWORK_EID")!!
        updateEid = intent.getStringExtra("MESSAGE_EID")!!
        isForcingComposeComment = intent.getBooleanExtra("COMPOSE_COMMENT", false)
        // After recreation the saved value wins over the intent extra, so a translation toggled
        // from the menu survives a rotation.
        isTranslatingMessage = savedInstanceState?.getBoolean(TRANSLATE_MESSAGE)
            ?: intent.getBooleanExtra(TRANSLATE_MESSAGE, false)

        viewModel = ViewModelProvider(this, viewModelFactory)[UpdateDetailViewModel::class.java]
        viewModel.observeUiState(this, this)
        // The load is told whether to translate, and when the flag is on, an explicit translate
        // request follows.
        viewModel.loadUpdate(networkEid, updateEid, isTranslatingMessage)

        if (isTranslatingMessage) {
            viewModel.translate(networkEid, updateEid)
        }

        // After recreation the fragment manager already holds the list fragment, so it is reused
        // and the refresh callback reaches the live instance rather than a detached one.
        val commentsListFragment = supportFragmentManager
            .findFragmentById(R.id.commentsListContainer) as CommentsListFragment? ?: CommentsListFragment.newInstance(networkEid, updateEid)

        findViewById<SwipeRefreshLayout>(R.id.updateDetailSwipeRefreshLayout).run {
            // A pull refresh reloads both the update and the comment list.
            setOnRefreshListener {
                viewModel.loadUpdate(networkEid, updateEid, isTranslatingMessage)
                commentsListFragment.onRefresh()
            }
        }

        // Fragments are added only on first creation; on recreation the fragment manager restores
        // them. commitNow attaches them at once, so later lookups by container id find them.
        if (savedInstanceState == null) {
            val composeCommentFragment = ComposeCommentFragment.newCommentInstance(networkEid, updateEid, isForcingComposeComment)
            supportFragmentManager
                .beginTransaction()
                .add(R.id.commentsListContainer, commentsListFragment)
                .add(R.id.composeCommentContainer, composeCommentFragment)
                .commitNow()
        }

        // The link colour and LinkMovementMethod make links in the header text tappable.
        findViewById<TextView>(R.id.messageHeaderTextView).also {
            it.setLinkTextColor(NetworkColors.getInstance().getDefaultPrimaryTextColor())
            it.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun initRenderers() {
        findViewById<LinearLayout>(R.id.updateContainerLayout).also { updateContainerLayout ->
            updateHeaderRenderer = TileHeaderRenderer(updateContainerLayout, ::navigateToUserScreen) {
                viewModel.openRecipients(networkEid, updateEid)
            }
            appUpdateHeaderRenderer = TileHeaderRenderer(updateContainerLayout, ::navigateToUserScreen) {
                viewModel.openRecipients(networkEid, updateEid)
            }
            updateAvatarRenderer = UserAuthorAvatarRenderer(updateContainerLayout)
            appUpdateAvatarRenderer = AuthorAvatarRenderer(updateContainerLayout)
            interactionRenderer = InteractionRenderer(updateContainerLayout)
            restrictionRenderer = RestrictionRenderer(updateContainerLayout, stringProvider)
            timestampRenderer = TimestampRenderer(updateContainerLayout, dateUtil)
            // A tapped link in the body hands its URL to the view model.
            bodyRenderer = BodyRenderer(updateContainerLayout, urlClickListener = { url -> viewModel.handleUrlClick(url) })
            translationRenderer = TranslationRenderer(updateContainerLayout)
            // Single attachment taps go to handleAttachmentClick, while slider taps go to
            // navigateToSliderScreen with the tapped index.
            attachmentRenderer = AttachmentRenderer(updateContainerLayout, ::handleAttachmentClick, ::navigateToSliderScreen)
        }

        findViewById<ImageButton>(R.id.likeImageButton).setOnClickListener {
            // The like button sends the opposite of the current isLiked; if there is no model yet
            // or the model is not Likeable, nothing is sent.
            updateWrapper?.isLiked?.also {
                viewModel.changeLike(networkEid, updateEid, !it)
            }
        }
        findViewById<TextView>(R.id.countersLikesTextView).setOnClickListener {
            navigateToLikersScreen(updateEid)
        }
        findViewById<ImageButton>(R.id.commentImageButton).setOnClickListener {
            focusInputOnComposeComment()
        }
        findViewById<AvatarImageView>(R.id.messageAvatarImageView).setOnClickListener {
            navigateToAuthor()
        }
    }

    /**
     * Checks run in this order: an anonymized update author shows a toast and stops, and an update
     * with an authorEid opens that user. Otherwise, including an update whose authorEid is null,
     * it falls through to the app update's author.
     */
    private fun navigateToAuthor() {
        updateWrapper?.update?.apply {
            if (authorState == AuthorState.ANONYMIZED) {
                Toast.makeText(this@UpdateDetailActivity, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_SHORT).show()
                return@navigateToAuthor
            } else {
                authorEid?.let {
                    navigateToUserScreen(it)
                    return@navigateToAuthor
                }
            }
        }

        updateWrapper?.appUpdate?.apply {
            authorEid?.let {
                navigateToAppScreen(it)
                return@navigateToAuthor
            }
        }
    }

    /**
     * A tap on an app update's author therefore has no effect.
     */
    private fun navigateToAppScreen(appEid: String) {
        // Intentionally empty.
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.NAVIGATION_UPDATE_TITLE)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, findViewById(R.id.toolbar))
    }

    /**
     * Every state redraws the screen, and any navigation, snackbar, error or permission value the
     * state yields is acted on.
     */
    override fun onChanged(state: UpdateState?) {
        state ?: return
        findViewById<SwipeRefreshLayout>(R.id.updateDetailSwipeRefreshLayout).setRefreshing(state.isLoading)
        // Rebuilt on every state, so handlers always read the latest models.
        updateWrapper = UpdateTileUiModelWrapper(update = state.update, appUpdate = state.appUpdate)
        // If a state carried both models, both would render into the shared views, and the app
        // update would be drawn last.
        state.update?.let { renderUpdate(it) }
        state.appUpdate?.let { renderAppUpdate(it) }
        // Before onCreateOptionsMenu has stored the item, this line does nothing; a null
        // hasOptions hides the item.
        optionsMenuItem?.isVisible = updateWrapper?.hasOptions ?: false
        state.navigation.get(state)?.also { navigateTo ->
            when (navigateTo) {
                is NavigateToEdit -> {
                    startActivity(
                        ComposeMessageActivity.editUpdateIntent(
                            this,
                            networkEid,
                            navigateTo.messageEid
                        )
                    )
                }
                is NavigateToUserFailed -> {
                    // A failed user navigation shows a message only for an anonymized user; other
                    // failure reasons are silent.
                    if (navigateTo.reasonNavigateFailed is ReasonNavigateFailed.UserAnonymized) {
                        Toast.makeText(this, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_LONG).show()
                    }
                }
                is CloseScreen -> {
                    finish()
                }
                else -> navigateTo.toIntent(this, networkId = networkEid)?.let { startActivityOrInform(it) }
            }
        }
        // The text is shown as a long snackbar.
        state.message.get(state)?.let { text ->
            makeSnackbar(text, Snackbar.LENGTH_LONG).show()
        }
        state.error.get(state)?.let { error ->
            ErrorHandler.handleError(this, error)
        }
        // Any storage permission value in the state only triggers the permission check; the
        // download itself is started from handleAttachmentClick.
        state.storagePermission.get(state)?.let {
            PermissionUtil.ensureStoragePermission(this)
        }
    }

    private fun renderUpdate(update: UpdateTileUiModel) {
        updateHeaderRenderer.render(update)
        interactionRenderer.render(update.interactions)
        restrictionRenderer.render(update)
        timestampRenderer.render(update)
        // The detail screen always passes isTruncated = false so the body renders in full; copy
        // builds a new model and leaves the state's model unchanged.
        bodyRenderer.render(update.copy(body = update.body.copy(isTruncated = false)))
        translationRenderer.render(update)
        updateAvatarRenderer.render(update)
        attachmentRenderer.render(update)
    }

    /**
     * Mirrors renderUpdate, except that the app-update header and avatar renderers are used.
     */
    private fun renderAppUpdate(update: AppUpdateTileUiModel) {
        appUpdateHeaderRenderer.render(update)
        interactionRenderer.render(update.interactions)
        restrictionRenderer.render(update)
        timestampRenderer.render(update)
        bodyRenderer.render(update.copy(body = update.body.copy(isTruncated = false)))
        translationRenderer.render(update)
        appUpdateAvatarRenderer.render(update)
        attachmentRenderer.render(update)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // No item is handled until the current model exposes a Message type; the sheet needs that
        // type.
        val updateType = updateWrapper?.type?.type ?: return false
        return when (item.itemId) {
            android.R.id.home -> onBackPressed().let { true }
            R.id.action_options -> {
                // "Remove translation" is offered only while a translation is shown; otherwise the
                // list is empty and nothing is hidden.
                val itemsToHide = when {
                    isTranslatingMessage -> emptyList()
                    else -> listOf(OptionType.REMOVE_TRANSLATION)
                }
                MessageOptionsFragment.newInstance(updateEid, updateType, networkEid, itemsToHide).also {
                    it.setListener(this)
                    it.show(supportFragmentManager, MessageOptionsFragment.TAG)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.update_menu, menu)
        NetworkColorUtils.setMenuIconsTint(menu)
        // The item is kept so onChanged can show or hide it once it knows whether the model has
        // options.
        optionsMenuItem = menu.findItem(R.id.action_options)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Restored in onCreate ahead of the intent extra.
        outState.putBoolean(TRANSLATE_MESSAGE, isTranslatingMessage)
    }

    override fun applyMessageAction(actionData: MessageOptionsFragment.ActionsListener.ActionData) {
        actionData.apply {
            // The options sheet reports a legacy type, which is converted here for the view model
            // calls that take a type.
            val type = MessageModel.Type.fromLegacy(messageType)
            when (optionType) {
                OptionType.DELETE -> viewModel.delete(networkEid, messageEid, type = type)
                OptionType.NOTIFICATIONS_ON -> viewModel.changeSubscribed(networkEid, messageEid, true)
                OptionType.NOTIFICATIONS_OFF -> viewModel.changeSubscribed(networkEid, messageEid, false)
                OptionType.COMMENTABLE -> viewModel.changeCommentable(networkEid, messageEid, true)
                OptionType.NOT_COMMENTABLE -> viewModel.changeCommentable(networkEid, messageEid, false)
                OptionType.LOCK -> viewModel.changeLocked(networkEid, messageEid, type, true)
                OptionType.UNLOCK -> viewModel.changeLocked(networkEid, messageEid, type, false)
                OptionType.EDIT -> viewModel.openEditMessage(messageEid, type)
                OptionType.EDIT_HISTORY -> startActivity(EditHistoryActivity.getIntent(this@UpdateDetailActivity, networkEid, messageEid))
                // chosenDate comes from the options sheet's action data and is passed through
                // unchanged.
                OptionType.PIN -> viewModel.pin(networkEid, messageEid, chosenDate, type)
                OptionType.UNPIN -> viewModel.unpin(networkEid, messageEid)
                OptionType.TRANSLATE -> {
                    // The flag is set before the request, so later refreshes and saved state carry
                    // translation on, and the options menu then offers "remove translation".
                    isTranslatingMessage = true
                    viewModel.translate(networkEid, messageEid)
                }
                OptionType.REMOVE_TRANSLATION -> {
                    isTranslatingMessage = false
                    viewModel.removeTranslation(messageEid)
                }
                OptionType.REPORT -> viewModel.report(networkEid, messageEid)
                else -> Logger.reportWarning(TAG, "not implemented: $optionType")
            }
        }
    }

    private fun handleAttachmentClick(model: AttachmentUiModel) {
        when (model) {
            is AttachmentUiModel.Image -> startActivity(FullscreenImageActivity.getStartIntent(this, model.url, model.name))
            is AttachmentUiModel.Video -> startActivity(VideoActivity.getStartIntent(this, model.hls, model.url, model.name))
            is AttachmentUiModel.File -> {
                // The download starts only when ensureStoragePermission returns true; otherwise
                // this tap starts nothing.
                if (PermissionUtil.ensureStoragePermission(this)) {
                    viewModel.downloadFile(networkEid, model)
                }
            }
            is AttachmentUiModel.Url -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.url)))
        }
    }

    private fun navigateToSliderScreen(attachment: AttachmentUiModel.Slider, startPosition: Int) {
        val images = attachment.attachments
        // The URL and name lists are built from the same attachments, so index i in each refers to
        // the same image, and startPosition selects the first image shown.
        startActivity(FullscreenImageActivity.getStartIntent(this, startPosition, images.map { it.url }, images.map { it.name }))
    }

    private fun navigateToUserScreen(userEid: String) {
        startActivity(UserActivity.getStartIntent(this, networkEid, userEid))
    }

    private fun navigateToLikersScreen(messageEid: String) {
        startActivity(UserListActivity.getLikersIntent(this, messageEid))
    }

    /**
     * Prefers update over appUpdate; each property is null when neither model exists or the chosen
     * model does not implement that interface.
     */
    private class UpdateTileUiModelWrapper(val update: UpdateTileUiModel?, val appUpdate: AppUpdateTileUiModel?) {
        val isLiked get() = ((update ?: appUpdate) as? Likeable)?.isLiked
        val hasOptions get() = ((update ?: appUpdate) as? HasOptions)?.hasOptions
        val type get() = ((update ?: appUpdate) as? Message)?.type
    }

    private fun focusInputOnComposeComment() {
        // The cast is unchecked and throws if the container holds no ComposeCommentFragment;
        // onCreate adds one on first creation.
        val fragment = supportFragmentManager.findFragmentById(R.id.composeCommentContainer) as ComposeCommentFragment
        fragment.showKeyboard()
    }

    companion object {
        private val TAG: String = UpdateDetailActivity::class.java.simpleName
        private const val TRANSLATE_MESSAGE = "TRANSLATE_MESSAGE"

        /**
         * The extra keys match those read in onCreate. JvmOverloads also gives Java callers an
         * overload without shouldTranslate, which defaults to false.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(context: Context, networkId: String, updateEid: String, inComposeCommentMode: Boolean, shouldTranslate: Boolean? = false): Intent =
            Intent(context, UpdateDetailActivity::class.java)
                .putExtra("COMPOSE_COMMENT", inComposeCommentMode)
                .putExtra("NETWORK_EID", networkId)
                .putExtra("MESSAGE_EID", updateEid)
                .putExtra(TRANSLATE_MESSAGE, shouldTranslate)
    }
}
