/*
 * Holds one MutableLiveData of ChatSettingsState and changes it only by copying the current value,
 * so each step keeps the fields it does not touch. Every network call goes through run: it
 * subscribes on the IO scheduler, delivers on the UI scheduler, keeps the subscription in one
 * CompositeDisposable, and on failure clears isLoading and posts a one-time error. loadData
 * fetches the chat info and then chains the first participants page. Adding participants and
 * uploading an avatar both end by calling loadData, so the whole screen reloads from offset 0. The
 * loaded participant models are kept beside the state so onUserClicked can look them up by eid.
 */
package com.vallelix.viewmodel.chatsettings

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.FileService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.request.AddParticipantsRequest
import com.vallelix.module.data.model.api.request.UpdateChatAvatarRequest
import com.vallelix.module.data.model.api.request.UpdateChatTitleRequest
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.ui.models.UserUiModel
import com.vallelix.usecase.uploader.FileRequestBodyFactory
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A group chat's settings over [ChatService]: the chat's title, avatar and participants (a page at a time), renaming,
 * a new avatar (uploaded through [FileService]) and new participants.
 */
class ChatSettingsViewModel(
    private val chatService: ChatService,
    private val fileService: FileService,
    private val fileRequestBodyFactory: FileRequestBodyFactory,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) : ViewModel() {

    companion object {
        /**
         * A page with at least this many users sets hasMoreParticipants. So a last page of exactly
         * 20 still reports more, and only the next, empty page turns it off.
         */
        const val PAGE_SIZE = 20
    }

    private val uiState = MutableLiveData(ChatSettingsState())
    private val disposables = CompositeDisposable()
    /**
     * Domain models of every loaded page, in load order. The state holds only their UI mapping, so
     * userState is read from here.
     */
    private var participants = listOf<UserModel>()

    /**
     * Never null, because uiState starts with a default state and is only ever set to copies of
     * it.
     */
    private val state get() = uiState.value!!

    fun observeUiState(owner: LifecycleOwner, observer: Observer<ChatSettingsState>) = uiState.observe(owner, observer)

    /** The chat's title, avatar and participant count, then the first page of participants. */
    fun loadData(networkEid: String, chatEid: String) {
        uiState.value = state.copy(isLoading = true)
        // isLoading stays true after the info arrives; only a participants page or an error clears
        // it. The count is the size of the embedded participants list, and 0 when nothing is
        // embedded.
        run(chatService.getChatInfo(networkEid, chatEid)) { info ->
            uiState.value = state.copy(
                title = info.title,
                avatar = info.avatarThumbnailUrl,
                participantsCount = info.embedded?.participants.orEmpty().size,
            )
            // Offset 0 replaces any participants loaded before.
            loadMoreParticipants(networkEid, chatEid, 0)
        }
    }

    /** The page of participants from [offset]; offset 0 replaces those loaded. */
    fun loadMoreParticipants(networkEid: String, chatEid: String, offset: Int) {
        uiState.value = state.copy(isLoading = true)
        run(chatService.getParticipants(networkEid, chatEid, offset, PAGE_SIZE)) { response ->
            val page = response.embedded?.users.orEmpty().map { it.toModel() }
            // For example, with 20 loaded, offset 20 returning 7 users gives 27 participants, and
            // hasMoreParticipants becomes false because 7 < 20.
            participants = (if (offset == 0) emptyList() else participants) + page
            uiState.value = state.copy(
                isLoading = false,
                hasMoreParticipants = page.size >= PAGE_SIZE,
                participants = participants.map {
                    UserUiModel(it.eid, it.name.fullName, it.avatarUrl, it.jobTitle, it.isExternal)
                },
            )
        }
    }

    /** Opens the participant's profile, unless the participant was anonymized. */
    fun onUserClicked(networkEid: String, userEid: String) {
        // A user who is not among the loaded participants finds null, which is not ANONYMIZED, so
        // the profile opens.
        uiState.value = if (participants.find { it.eid == userEid }?.userState == UserModel.UserState.ANONYMIZED)
            state.copy(blockNavigateToAnonymizedUser = OneShot(Unit))
        else
            state.copy(navigateToUser = OneShot(userEid))
    }

    /** Opens the user picker, leaving out everyone already in the chat. */
    fun onAddParticipantsClicked(networkEid: String, chatEid: String) {
        // Asks the server for every participant's eid rather than using the loaded pages, so
        // participants not yet paged in are also left out of the picker.
        run(chatService.getAllParticipantsEids(networkEid, chatEid)) { response ->
            uiState.value = state.copy(navigateToAddParticipants = OneShot(response.embedded?.users.orEmpty().map { it.eid }))
        }
    }

    fun addParticipants(networkEid: String, chatEid: String, userEids: List<String>) {
        // On success loadData runs again, which resets the list to its first page.
        run(chatService.addParticipants(networkEid, chatEid, AddParticipantsRequest(userEids))) {
            loadData(networkEid, chatEid)
        }
    }

    fun startEditMode() {
        uiState.value = state.copy(isInEditMode = true)
    }

    fun endEditModeWithoutChanges() {
        uiState.value = state.copy(isInEditMode = false)
    }

    /** Saves [title] as the chat's title; the screen shows it at once. */
    fun endEditMode(networkEid: String, chatEid: String, title: String) {
        // The title shows before the request runs; if the request fails an error is posted, but
        // the new title stays on screen.
        uiState.value = state.copy(isInEditMode = false, title = title)
        run(chatService.updateTitle(networkEid, chatEid, UpdateChatTitleRequest(title))) {}
    }

    /** Uploads the (cropped, JPEG) image at [uri] and makes it the chat's avatar. */
    fun uploadChatAvatar(uri: String, networkEid: String, chatEid: String) {
        uiState.value = state.copy(isLoading = true)
        // fromCallable builds the body only on subscription, so on the IO scheduler. The chain is:
        // body, multipart upload tagged type "image", then the uploaded file's eid set as the
        // avatar.
        val upload = Single.fromCallable { fileRequestBodyFactory.getBody(uri, "image/jpeg") }
            .flatMap { body ->
                val name = "chat-avatar.jpg"
                fileService.uploadFile(
                    networkEid, name,
                    MultipartBody.Part.createFormData("file", name, body),
                    mapOf("type" to "image".toRequestBody(MultipartBody.FORM)),
                )
            }
            .flatMapCompletable { chatService.updateAvatar(networkEid, chatEid, UpdateChatAvatarRequest(it.eid)) }
        // isLoading stays true through the reload that follows.
        run(upload) { loadData(networkEid, chatEid) }
    }

    /**
     * Both callbacks run on the UI scheduler, so state reads there see the latest value.
     */
    private fun <T : Any> run(call: Single<T>, onSuccess: (T) -> Unit) {
        disposables.add(
            call.subscribeOn(ioScheduler).observeOn(uiScheduler).subscribe(onSuccess) { error ->
                uiState.value = state.copy(isLoading = false, error = OneShot(error))
            }
        )
    }

    /**
     * A Completable becomes a Single of Unit, so completion takes the same success and error path.
     */
    private fun run(call: Completable, onComplete: (Unit) -> Unit) = run(call.toSingleDefault(Unit), onComplete)

    override fun onCleared() {
        // Disposing cancels pending calls, so no callback writes state after the view model is
        // cleared.
        disposables.dispose()
        super.onCleared()
    }
}
