package com.vallelix.service

import com.vallelix.api.webservice.RecipientGroupService
import com.vallelix.dagger.IoScheduler
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.util.Logger
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Keeps the groups the signed-in user is a member of. A failed fetch counts as done with no groups, so that
 * listeners always hear back.
 */
@Singleton
class MembershipsService @Inject constructor(
    private val recipientGroupService: RecipientGroupService,
    @IoScheduler private val ioScheduler: Scheduler,
) {
    @Volatile
    var groups: List<GroupResponse> = emptyList()
        private set

    private var initialized = false
    private val listeners = mutableListOf<(List<GroupResponse>) -> Unit>()

    fun fetchGroups(networkEid: String, userEid: String?) {
        recipientGroupService.getMemberships(networkEid, userEid)
            .subscribeOn(ioScheduler)
            .doOnError { Logger.reportWarning(TAG, "Fetching the memberships failed", it) }
            .onErrorReturnItem(emptyList())
            .subscribe { fetched -> initialize(fetched) }
    }

    /** Called once the groups are known; at once if they already are. */
    fun addInitializationListener(listener: (List<GroupResponse>) -> Unit) {
        val known = synchronized(this) {
            if (!initialized) listeners += listener
            initialized
        }
        if (known) listener(groups)
    }

    private fun initialize(fetched: List<GroupResponse>) {
        val toCall = synchronized(this) {
            groups = fetched
            initialized = true
            listeners.toList().also { listeners.clear() }
        }
        toCall.forEach { it(fetched) }
    }

    private companion object {
        const val TAG = "MembershipsService"
    }
}
