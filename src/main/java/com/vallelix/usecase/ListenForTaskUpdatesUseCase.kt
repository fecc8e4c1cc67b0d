/*
 * Turns task events from a notification bus into RxJava streams for each account. init keeps the
 * account's consumer subscribed to the bus while the returned Completable stays subscribed, and
 * unsubscribes it on disposal. observe parses that consumer's messages into TaskPayload objects,
 * keeps only the requested event and resolves the completing user from the local database.
 * Consumers are cached by account id, so init, its teardown and observe all share one consumer
 * instance.
 */
package com.vallelix.usecase

import com.google.gson.Gson
import com.vallelix.module.data.model.api.websocket.TaskPayload
import com.vallelix.service.NotificationBusRx
import com.vallelix.storage.IDBHandler
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.ConcurrentHashMap

class ListenForTaskUpdatesUseCase(
  private val notificationBus: NotificationBusRx,
  private val gson: Gson,
  private val dbHandler: IDBHandler,
) {
  private val consumerMap = ConcurrentHashMap<String, NotificationBusRx.ChannelConsumer>()

  fun init(accountId: String): Completable = Completable.using(
    { notificationBus },
    { bus -> Completable.defer {
      bus.subscribe(this.getConsumerForAccountId(accountId))
      // never() holds the subscription open until disposal, which runs the unsubscribe lambda.
      Completable.never()
    }},
    { bus -> bus.unsubscribe(this.getConsumerForAccountId(accountId)) },
  )

  fun observe(accountId: String, tasksEmitterEvent: TaskPayload.Event): Observable<TaskPayload> =
    notificationBus.observe(this.getConsumerForAccountId(accountId))
      .map {
        gson.fromJson(it.second.toString(), TaskPayload::class.java)
      }
      .filter {
        it.event == tasksEmitterEvent
      }
      .map { emitterPayload ->
        val isCompleted = emitterPayload.event == TaskPayload.Event.COMPLETED
        val userEid = emitterPayload.completedBy?.eid
        // completedBy is cleared for every event except COMPLETED. For COMPLETED, the stored user
        // is used if found, otherwise the payload's own user.
        val userThatCompletedTheTask = if (!isCompleted || userEid == null) {
          null
        } else {
          dbHandler.getUser(userEid)
            ?: emitterPayload.completedBy
        }

        emitterPayload.copy(completedBy = userThatCompletedTheTask)
      }
      .doOnError {
        Logger.debug(TAG, "Error while listening tasks:$accountId")
      }
      .retry()

  private fun getConsumerForAccountId(accountId: String): NotificationBusRx.ChannelConsumer {
    return consumerMap.getOrPut(accountId) { NotificationBusRx.ChannelConsumer("tasks:$accountId") }
  }

  companion object {
    private val TAG = ListenForTaskUpdatesUseCase::class.java.simpleName
  }
}
