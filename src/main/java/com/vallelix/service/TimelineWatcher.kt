package com.vallelix.service

import com.vallelix.usecase.TimelineType
import org.json.JSONObject
import javax.inject.Inject

/**
 * Plain timeline watcher: it keeps the callback of the timeline being watched and hands it every event given to
 * [dispatch]. No live connection feeds it yet (live updates are a later step).
 */
class TimelineWatcher @Inject constructor() {
    @Volatile
    private var onEvent: ((JSONObject) -> Unit)? = null

    var watched: Triple<TimelineType, String, String?>? = null
        private set

    fun watch(onEvent: (JSONObject) -> Unit, type: TimelineType, networkEid: String, groupEid: String?, userEid: String?) {
        this.onEvent = onEvent
        watched = Triple(type, networkEid, groupEid ?: userEid)
    }

    fun dispatch(event: JSONObject) {
        onEvent?.invoke(event)
    }

    fun destroy() {
        onEvent = null
        watched = null
    }
}
