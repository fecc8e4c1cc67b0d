/*
 * Shows and edits a group chat's settings screen: avatar, title, participant count and a paged
 * participant list. The activity renders whatever ChatSettingsState the view model publishes. User
 * actions go to the view model, and the activity reacts when the resulting state or event comes
 * back. Changing the avatar chains activity results: a camera capture or gallery pick goes to the
 * cropper under code 171, and the cropped image is uploaded. Setting RESULT_OK tells the caller
 * that participants or the title changed.
 */
package com.vallelix.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.snackbar.Snackbar
import com.vallelix.api.GlideApp
import com.vallelix.controller.adapter.DelegatableAdapter
import com.vallelix.controller.adapter.UserListAdapter
import com.vallelix.controller.adapter.delegates.UserAdapterDelegate
import com.vallelix.error.ErrorHandler
import com.vallelix.extensions.makeSnackbar
import com.vallelix.extensions.setVisible
import com.vallelix.ui.activities.profile.user.UserActivity
import com.vallelix.ui.fragments.options.ChatImageUploadOptionsFragment
import com.vallelix.usecase.kvi.AnalyticsWrapper
import com.vallelix.usecase.kvi.Event
import com.vallelix.util.FileUtils
import com.vallelix.util.LoadMoreNestedListener
import com.vallelix.util.NetworkColorUtils
import com.vallelix.util.PermissionUtil
import com.vallelix.util.UiUtils
import com.vallelix.util.helper.CaptureImageIntentHolder
import com.vallelix.util.unsafeLazy
import com.vallelix.viewmodel.chatsettings.ChatSettingsState
import com.vallelix.viewmodel.chatsettings.ChatSettingsViewModel

import dagger.android.AndroidInjection

import javax.inject.Inject

import nl.vallelix.vallelix.R

/**
 * Acts as the state observer and as the listener for the avatar source picker, so both of those
 * call back into this class.
 */
class ChatSettingsActivity : AppCompatActivity(), Observer<ChatSettingsState>,
    ChatImageUploadOptionsFragment.ImageSelectionListener {
    /**
     * Must be injected before onCreate builds the view model, which is why AndroidInjection.inject
     * runs before that.
     */
    @Inject
    lateinit var viewModelsFactory: ViewModelProvider.Factory
    @Inject
    lateinit var analyticsWrapper: AnalyticsWrapper

    /**
     * The cast to String throws if the extra is missing, so this screen must be started with
     * newIntent, which writes both keys.
     */
    private val networkEid by unsafeLazy { intent.getStringExtra("NETWORK_EID") as String }
    private val chatEid by unsafeLazy { intent.getStringExtra("CONVERSATION_ID") as String }
    /**
     * Holds the camera destination file between launching the capture and receiving its result; it
     * is saved and restored with the instance state.
     */
    private val captureIntentHolder = CaptureImageIntentHolder()
    /**
     * Mirrors the last edit-mode flag applied to the views, and onCreateOptionsMenu reads it to
     * choose between the done and edit items.
     */
    private var isInEditMode = false
    private lateinit var viewModel: ChatSettingsViewModel

    private val adapter = DelegatableAdapter()
    /**
     * Uses the number of rows already shown as the paging offset: with 20 participants in the
     * adapter, the next request passes 20. viewModel is assigned in onCreate before this listener
     * is attached to the scroll view.
     */
    private val loadMoreListener = LoadMoreNestedListener {
        viewModel.loadMoreParticipants(
            networkEid,
            chatEid,
            adapter.items.size
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidInjection.inject(this)
        setContentView(R.layout.activity_chat_settings)
        title = getString(R.string.CONVERSATION_GROUP_INFO)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        NetworkColorUtils.updateToolbarAndStatusBarColors(this, findViewById(R.id.toolbar))

        viewModel = ViewModelProvider(this, viewModelsFactory)[ChatSettingsViewModel::class.java]
        // Observation is set up before loadData, so the states produced by that load reach
        // onChanged.
        viewModel.observeUiState(this, this)
        viewModel.loadData(networkEid, chatEid)

        // A tap logs the analytics event and only reports the user to the view model. Opening the
        // profile happens later, when state.navigateToUser carries a value.
        adapter.addDelegate(UserAdapterDelegate(UserListAdapter.ItemType.USERS, {
            analyticsWrapper.logEvent(
                Event.SimpleEvent(
                    "[CHAT] View user profile",
                    mapOf("Chat type" to "group")
                )
            )

            viewModel.onUserClicked(networkEid, it.eid)
        }))
        findViewById<RecyclerView>(R.id.participantsRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.participantsRecyclerView).layoutManager =
            LinearLayoutManager(this)
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(loadMoreListener)

        // Only visible in edit mode; see updateEditViewsVisibility.
        findViewById<ImageView>(R.id.changeAvatarImageView).setOnClickListener {
            ChatImageUploadOptionsFragment
                .newInstance()
                .show(supportFragmentManager, "ChatImageUploadOptionsFragment")
        }
        findViewById<TextView>(R.id.addParticipantsLabel).setOnClickListener {
            viewModel.onAddParticipantsClicked(networkEid, chatEid)
        }

        // Restores the pending capture file so a 301 result can still find destinationFile after
        // the activity is recreated.
        savedInstanceState?.run {
            captureIntentHolder.restoreState(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        captureIntentHolder.saveState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat_settings, menu)
        // Exactly one of done and edit is shown, and invalidateOptionsMenu re-runs this method
        // whenever edit mode flips.
        menu.findItem(R.id.done).isVisible = isInEditMode
        menu.findItem(R.id.edit).isVisible = !isInEditMode
        NetworkColorUtils.setMenuIconsTint(menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.done -> {
                handleEndEditMode()
                true
            }
            R.id.edit -> {
                // Only asks for edit mode; the views switch once a state with isInEditMode true
                // arrives.
                viewModel.startEditMode()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // region ImageSelectionListener
    override fun onImageSourceSelected(
        option: ChatImageUploadOptionsFragment.ImageSelectionListener.Option
    ) {
        when (option) {
            ChatImageUploadOptionsFragment.ImageSelectionListener.Option.CAMERA -> {
                // When permission is not yet granted, nothing starts here; the capture is launched
                // from onRequestPermissionsResult instead.
                if (PermissionUtil.ensureCameraPermission(this)) {
                    // 301: image capture
                    startActivityForResult(
                        captureIntentHolder.createCaptureIntent(this),
                        301
                    )
                }
            }
            ChatImageUploadOptionsFragment.ImageSelectionListener.Option.GALLERY -> {
                FileUtils.dispatchChooseImageIntentWithResult(this)
            }
        }
    }
    // endregion

    // region Permissions
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are ignored. The capture is launched only when the
        // permission check passes after the dialog.
        if (requestCode == PermissionUtil.REQUEST_CAMERA) {
            if (PermissionUtil.hasCameraPermission(this)) {
                PermissionUtil.showMessagePermissionGranted()
                startActivityForResult(
                    captureIntentHolder.createCaptureIntent(this),
                    301
                )
            } else {
                PermissionUtil.showMessagePermissionDenied()
            }
        }
    }
    // endregion

    //region Activity Result
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results end here. A failed crop shows an error snackbar, and a
        // failed capture drops the pending file. Other codes, including a cancelled participant
        // picker, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            when (requestCode) {
                // cropped chat avatar
                171 -> {
                    makeSnackbar(
                        R.string.ERROR_NON_IMAGE,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
                // image capture
                301 -> {
                    captureIntentHolder.clear()
                }
            }
            return
        }

        when (requestCode) {
            // A null intent or missing extra becomes an empty list, which is still sent to the
            // view model.
            REQUEST_SELECT_USERS -> {
                viewModel.addParticipants(
                    networkEid,
                    chatEid,
                    data?.getStringArrayListExtra("SELECTED_USERS_EIDS")
                        ?: emptyList()
                )
                // Set even when the list was empty.
                setResult(Activity.RESULT_OK)
            }
            // image picked from the gallery
            FileUtils.REQUEST_CHOOSE_IMAGE -> {
                // A null intent or URI ends the flow silently; otherwise the picked image goes to
                // the cropper, whose result returns as 171.
                data?.data
                    ?.toString()
                    ?.run {
                        startActivityForResult(
                            ImageCropperActivity.getStartIntentForChatImage(this@ChatSettingsActivity, this),
                            171
                        )
                    }
            }
            // image capture
            301 -> {
                // Uses the file prepared by the capture intent rather than the returned data. If
                // no file is held, nothing happens.
                captureIntentHolder.destinationFile
                    ?.let { Uri.fromFile(it).toString() }
                    ?.run {
                        startActivityForResult(
                            ImageCropperActivity.getStartIntentForChatImage(this@ChatSettingsActivity, this),
                            171
                        )
                    }
            }
            // cropped chat avatar
            171 -> {
                // Final step of both avatar paths: the cropped image URI is handed to the view
                // model for upload.
                data?.data
                    ?.toString()
                    ?.run {
                        viewModel.uploadChatAvatar(this, networkEid, chatEid)
                    }
            }
        }
    }
    //endregion

    override fun onChanged(state: ChatSettingsState?) {
        // A null state is ignored. Each non-null state redraws all fields, including the avatar
        // and the participant list.
        state?.let {
            // Keeps the scroll listener from requesting another page while loading or after the
            // last page.
            loadMoreListener.setHasMore(it.hasMoreParticipants)
            loadMoreListener.setLoading(it.isLoading)

            GlideApp
                .with(this)
                .load(it.avatar)
                .centerCrop()
                .transform(CircleCrop())
                .into(
                    findViewById<ImageView>(R.id.avatarImageView)
                )
            findViewById<TextView>(R.id.titleTextView).text = it.title
            findViewById<TextView>(R.id.participantsCountTextView).text =
                getString(
                    R.string.MESSAGE_INFO_GROUP_HEADER_SUBTITLE,
                    it.participantsCount
                )
            adapter.setItems(it.participants)

            // Each get(it) is checked for a value; the block after it runs only when the value is
            // non-null.
            it.error.get(it)?.run {
                ErrorHandler.handleError(this@ChatSettingsActivity, this)
            }
            it.navigateToUser.get(it)?.run {
                startActivity(UserActivity.getStartIntent(this@ChatSettingsActivity, networkEid, this))
            }
            // Shown instead of navigation when the tapped participant cannot be opened.
            it.blockNavigateToAnonymizedUser.get(it)?.run {
                Toast.makeText(this@ChatSettingsActivity, R.string.CONVERSATION_DELETED_USER_BANNER, Toast.LENGTH_SHORT).show()
            }
            // The picker's result comes back through onActivityResult under REQUEST_SELECT_USERS.
            it.navigateToAddParticipants.get(it)?.run {
                startActivityForResult(
                    SelectUsersActivity.newIntent(
                        this@ChatSettingsActivity,
                        networkEid,
                        this,
                        title = getString(R.string.ADD_PARTICIPANTS),
                        subtitle = getString(R.string.SEARCH_FOR_PARTICIPANTS)
                    ),
                    REQUEST_SELECT_USERS
                )
            }

            // Applied last, and it does nothing when the mode is unchanged, so repeated states do
            // not overwrite the title being typed.
            updateEditViewsVisibility(it.isInEditMode)
        }
    }

    /**
     * The title is trimmed first, so "  Team " is compared and saved as "Team".
     */
    private fun handleEndEditMode() {
        val newChatTitle = findViewById<EditText>(R.id.titleEditText)
            .text
            .trim()
            .toString()
        // An empty title only shows a dialog and stays in edit mode. An unchanged title leaves
        // edit mode without saving. Only a different title is sent to the view model.
        when {
            newChatTitle.isEmpty() -> {
                AlertDialog
                    .Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.ERROR_EMPTY_CONVERSATION_TITLE)
                    .setPositiveButton(R.string.ALERTVIEW_BUTTON_OK, null)
                    .create()
                    .show()
            }
            newChatTitle == findViewById<TextView>(R.id.titleTextView).text.toString() -> {
                viewModel.endEditModeWithoutChanges()
            }
            else -> {
                // Updated locally right away, so the label shows the new title before any later
                // state arrives.
                findViewById<TextView>(R.id.titleTextView).text = newChatTitle
                viewModel.endEditMode(networkEid, chatEid, newChatTitle)
                setResult(Activity.RESULT_OK)
            }
        }
    }

    /**
     * Records the new mode before comparing it with the old one, so the field always matches the
     * last state seen.
     */
    private fun updateEditViewsVisibility(isInEditMode: Boolean) {
        val oldIsInEditMode = this.isInEditMode
        this.isInEditMode = isInEditMode
        // Without this guard, every state update would reset the edit field, move the cursor and
        // reopen the keyboard.
        if (oldIsInEditMode == isInEditMode) {
            return
        }

        // Rebuilds the menu so the done and edit items swap.
        invalidateOptionsMenu()

        if (!isInEditMode) {
            UiUtils.hideSoftKeyboard(this)
        }

        findViewById<ImageView>(R.id.changeAvatarImageView)
            .setVisible(isInEditMode)
        findViewById<TextView>(R.id.titleTextView)
            .setVisible(!isInEditMode)
        findViewById<EditText>(R.id.titleEditText)
            .setVisible(isInEditMode)

        if (isInEditMode) {
            findViewById<EditText>(R.id.titleEditText)
                .setText(findViewById<TextView>(R.id.titleTextView).text)
            // Puts the cursor after the copied title; a 5-character title puts it at 5, and a null
            // text puts it at 0.
            findViewById<EditText>(R.id.titleEditText)
                .setSelection(findViewById<TextView>(R.id.titleTextView).text?.length ?: 0)
            UiUtils.showSoftKeyboard(this, findViewById(R.id.titleEditText))
        }
    }

    companion object {
        /**
         * Writes the two extras that networkEid and chatEid read back.
         */
        fun newIntent(context: Context, networkEid: String, chatEid: String) =
            Intent(context, ChatSettingsActivity::class.java)
                .putExtra("NETWORK_EID", networkEid)
                .putExtra("CONVERSATION_ID", chatEid)

        /**
         * Kept apart from the other codes used in this activity: 171, 201, 301 and 403.
         */
        const val REQUEST_SELECT_USERS = 100
    }
}
