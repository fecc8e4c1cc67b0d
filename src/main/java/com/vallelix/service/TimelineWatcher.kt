package com.vallelix.service

import com.vallelix.usecase.TimelineType
import io.reactivex.rxjava3.disposables.Disposable
import org.json.JSONObject
import javax.inject.Inject

/**
 * Watches one timeline live: it subscribes the timeline's channel ("timeline:<network, group or user eid>") on the
 * app's [NotificationBusRx] and hands the callback each event's data: `{"event", "message", "parent"?}`.
 */
class TimelineWatcher @Inject constructor(private val notificationBus: NotificationBusRx) {
    private var consumer: NotificationBusRx.ChannelConsumer? = null
    private var events: Disposable? = null

    fun watch(onEvent: (JSONObject) -> Unit, type: TimelineType, networkEid: String, groupEid: String?, userEid: String?) {
        destroy()
        val eid = when (type) {
            TimelineType.NETWORK -> networkEid
            TimelineType.GROUP -> groupEid
            TimelineType.USER -> userEid
        }
        val consumer = NotificationBusRx.ChannelConsumer("timeline:$eid")
        events = notificationBus.observe(consumer).subscribe { onEvent(it.second) }
        notificationBus.subscribe(consumer)
        this.consumer = consumer
    }

    fun destroy() {
        events?.dispose()
        consumer?.let(notificationBus::unsubscribe)
        events = null
        consumer = null
    }
}
