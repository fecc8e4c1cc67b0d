/*
 * Keeps locally stored messages in step with live timeline events. execute starts a
 * TimelineWatcher for one timeline and holds it open until disposal, when the watcher is
 * destroyed. Each incoming JSON event is dispatched by name. Most events reload the affected
 * message, or its parent, with UPDATE_ONLY caching. delete removes only the local copy. unpin
 * either removes the oldest stored message or reloads it.
 */
package com.vallelix.usecase

import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.service.TimelineWatcher
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.CacheOptions
import com.vallelix.storage.repository.message.MessageRepository
import com.vallelix.util.executeIgnoreError
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import org.json.JSONObject

class ListenForTimelineUpdatesUseCase(
  private val dbHandler: IDBHandler,
  private val timelineWatcher: TimelineWatcher,
  private val messageRepository: MessageRepository,
  private val deleteMessageUseCaseRx: DeleteMessageUseCaseRx,
  @IoScheduler private val scheduler: Scheduler,
) {
  fun execute(networkEid: String, groupEid: String?, userEid: String?): Completable =
    Completable.using(
      { timelineWatcher },
      { watcher ->
        subscribeForEvents(watcher, networkEid, groupEid, userEid)
      },
      { watcher ->
        watcher.destroy()
      },
    ).subscribeOn(scheduler)

  private fun subscribeForEvents(
    watcher: TimelineWatcher,
    networkEid: String,
    groupEid: String?,
    userEid: String?,
  ): Completable =
    Completable.defer {
      // Group takes priority when both eids are given. With neither eid, the network timeline is
      // watched.
      val type = when {
        groupEid != null -> TimelineType.GROUP
        userEid != null -> TimelineType.USER
        else -> TimelineType.NETWORK
      }
      watcher.watch(
        { data ->
          this.handleEvent(data, networkEid)
        },
        type,
        networkEid,
        groupEid,
        userEid,
      )
      // never() keeps the watcher alive until disposal triggers destroy().
      Completable.never()
    }

  private fun handleEvent(jsonObject: JSONObject, networkEid: String) {
    val event = jsonObject.optString("event")
    val messageEid = jsonObject.optString("message")

    // optString returns an empty string for a missing key, so events without a name or message eid
    // are dropped.
    if (event.isEmpty() || messageEid.isEmpty()) {
      return
    }

    when (event) {
      EVENT_CREATE, EVENT_LIKE, EVENT_UNLIKE, EVENT_LIKE_TOGGLE, EVENT_UPDATE, EVENT_RSVP, EVENT_PIN -> {
        // A present parent eid is reloaded instead of the message itself. For example, parent p1
        // with message m2 reloads p1.
        val eid = jsonObject.optString("parent")
          .ifEmpty { messageEid }
        loadMessage(eid, networkEid)
      }
      EVENT_DELETE -> {
        // A message that is not stored makes the !! throw, and onErrorComplete swallows that
        // error, so deletes of unknown messages do nothing.
        Single.fromCallable { dbHandler.getMessage(messageEid) }
          .flatMapCompletable { dbMessage ->
            val type = MessageModel.Type.fromLegacy(dbMessage!!.messageType)
            // The server has deleted it already: only the local copy is removed.
            deleteMessageUseCaseRx.removeLocally(messageEid, type)
          }
          .subscribeOn(scheduler)
          .onErrorComplete()
          .subscribe()
      }
      EVENT_UNPIN -> {
        // Prefer the parent eid when the event carries one
        val createdMessageEid = jsonObject.optString("parent")
          .ifEmpty { messageEid }
        // The comparison uses the parent-or-message eid, so an unpin whose parent is the oldest
        // stored message removes that parent.
        val oldestMessage = dbHandler.oldestMessage
        if (oldestMessage?.eid == createdMessageEid) {
          // The unpinned message is the oldest one stored: remove it locally instead of reloading it
          scheduler.executeIgnoreError { dbHandler.removeMessage(createdMessageEid) }
        } else {
          loadMessage(createdMessageEid, networkEid)
        }
      }
    }
  }

  /**
   * Fetches full message details with UPDATE_ONLY caching. Both callbacks ignore their results, so
   * load failures pass silently here.
   */
  private fun loadMessage(messageEid: String, networkEid: String) {
    messageRepository.getMessageDetails(
      networkEid,
      messageEid,
      0,
      MessageRepository.MessageEmbedFlag.FULL_MESSAGE,
      CacheOptions.UPDATE_ONLY,
      { _, _ ->
        // Do nothing
      },
      { _ ->
        // Do nothing
      },
    )
  }

  /**
   * Names as they appear in the "event" field of incoming timeline JSON.
   */
  companion object {
    private const val EVENT_CREATE = "create"
    private const val EVENT_DELETE = "delete"
    private const val EVENT_LIKE = "like"
    private const val EVENT_LIKE_TOGGLE = "toggleLike"
    private const val EVENT_UNLIKE = "unlike"
    private const val EVENT_RSVP = "rsvp"
    private const val EVENT_PIN = "pin"
    private const val EVENT_UNPIN = "unpin"
    private const val EVENT_UPDATE = "update"
  }
}
