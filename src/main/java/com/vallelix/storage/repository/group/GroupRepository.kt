package com.vallelix.storage.repository.group

import com.vallelix.api.webservice.GroupService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.storage.IDBHandler
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Group membership calls in the callback style: each runs on the IO scheduler and answers on the
 * UI scheduler. A fetched group is stored, so observers of the group see its new membership.
 */
class GroupRepository @Inject constructor(
    private val groupService: GroupService,
    private val dbHandler: IDBHandler,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) {
    fun interface GroupListener {
        fun onSuccess(group: GroupResponse)
    }

    fun interface ErrorListener {
        fun onError(throwable: Throwable)
    }

    fun joinGroup(networkEid: String, group: GroupResponse, onSuccess: GroupListener, onError: ErrorListener) {
        groupService.joinGroup(networkEid, group.eid).deliver(onSuccess, onError)
    }

    fun leaveGroup(networkEid: String, group: GroupResponse, onSuccess: GroupListener, onError: ErrorListener) {
        groupService.leaveGroup(networkEid, group.eid).deliver(onSuccess, onError)
    }

    fun getGroup(networkEid: String, groupEid: String, onSuccess: GroupListener, onError: ErrorListener) {
        groupService.getGroup(networkEid, groupEid).toSingle()
            .doOnSuccess { dbHandler.addGroups(listOf(it)) }
            .deliver(onSuccess, onError)
    }

    /** Turns the user's notifications of the group on or off, then fetches and stores the group as it now stands. */
    fun setNotifications(networkEid: String, groupEid: String, enabled: Boolean, onSuccess: GroupListener, onError: ErrorListener) {
        (if (enabled) groupService.enableNotifications(networkEid, groupEid) else groupService.disableNotifications(networkEid, groupEid))
            .andThen(groupService.getGroup(networkEid, groupEid).toSingle())
            .doOnSuccess { dbHandler.addGroups(listOf(it)) }
            .deliver(onSuccess, onError)
    }

    private fun Single<GroupResponse>.deliver(onSuccess: GroupListener, onError: ErrorListener) {
        subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(onSuccess::onSuccess, onError::onError)
    }
}
