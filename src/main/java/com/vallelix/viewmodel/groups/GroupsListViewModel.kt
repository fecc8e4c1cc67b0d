package com.vallelix.viewmodel.groups

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.GroupService
import com.vallelix.dagger.IoScheduler
import com.vallelix.dagger.UiScheduler
import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.domain.GroupModel
import com.vallelix.module.data.model.domain.GroupType
import com.vallelix.module.data.model.domain.GroupsCollectionType
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.search.GlobalSearchAllResultsRepository
import com.vallelix.ui.models.GroupItemUiModel
import com.vallelix.ui.models.MembershipType
import com.vallelix.usecase.JoinGroupUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.usecase.model.SearchItemType
import com.vallelix.usecase.model.SearchModel
import com.vallelix.usecase.model.SearchModelData
import com.vallelix.util.GroupUtil
import com.vallelix.viewmodel.rx.OneShot
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Business-unit collections get NEXT, department collections get no action, and every other
 * collection gets a membership action. Admins count as members. A missing or unknown role gives
 * JOIN_GROUP for public groups and REQUEST_MEMBERSHIP otherwise.
 */
fun GroupModel.toUiModel(isSelected: Boolean, groupsType: GroupsCollectionType): GroupItemUiModel = GroupItemUiModel(
    eid = eid,
    emblemUrl = GroupUtil.getEmblemUrlByGroupType(this),
    groupType = groupType,
    action = when (groupsType) {
        GroupsCollectionType.MY_BUSINESS_UNITS -> GroupItemUiModel.Action.NEXT
        GroupsCollectionType.MY_LOCAL_DEPARTMENTS,
        GroupsCollectionType.MY_DEPARTMENTS -> GroupItemUiModel.Action.NONE
        else -> GroupItemUiModel.Action.MEMBERSHIP
    },
    membershipType = when (endUserMetadata?.role) {
        "member" -> MembershipType.MEMBER
        "admin" -> MembershipType.MEMBER
        "wannabee" -> MembershipType.PENDING_MEMBERSHIP
        "invitee" -> MembershipType.JOIN_GROUP
        else -> if (groupType == GroupType.PUBLIC) MembershipType.JOIN_GROUP else MembershipType.REQUEST_MEMBERSHIP
    },
    numMembers = numMembers,
    filterValue = name,
    role = endUserMetadata?.role,
    canLeaveGroup = endUserMetadata?.permissions?.contains("leave_group") ?: false,
    isSelected = isSelected,
    groupsType = groupsType,
)

/**
 * One list of groups, a page at a time from the server. Each page is kept in [GroupRepository] under its collection
 * and parent: the first replaces what the list had, later ones are added after it. Joining, asking to join and
 * leaving go through the use cases and replace the group in the list and the store. The pages of a search are kept as
 * group results in [GlobalSearchAllResultsRepository] too, and the list shows the groups in the order of its results.
 */
class GroupsListViewModel(
    private val groupService: GroupService,
    private val groupRepository: GroupRepository,
    private val joinGroupUseCase: JoinGroupUseCase,
    private val leaveGroupUseCase: LeaveGroupUseCase,
    private val searchResultsRepository: GlobalSearchAllResultsRepository,
    @IoScheduler private val ioScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler,
) : ViewModel() {

    companion object {
        const val PAGE_SIZE = 20
    }

    private val uiState = MutableLiveData(GroupsListState())
    /** The groups as the server sent them, which the membership use cases take. */
    private val responses = mutableMapOf<String, GroupResponse>()
    private var loading: Disposable? = null
    private var initialized = false

    fun observeUiState(owner: LifecycleOwner, observer: Observer<GroupsListState>) = uiState.observe(owner, observer)

    /** Loads the first page once; a screen that is created again keeps the pages already loaded. */
    fun initGroups(networkEid: String, parentEid: String?, collectionType: GroupsCollectionType, isAdmin: Boolean) {
        if (initialized) return
        initialized = true
        loadGroups(networkEid, parentEid, collectionType, isAdmin)
    }

    /** Loads the first page again in place of all pages loaded; an empty [query] filters nothing. */
    fun loadGroups(
        networkEid: String,
        parentEid: String?,
        collectionType: GroupsCollectionType,
        isAdmin: Boolean,
        query: String = "",
    ) = load(networkEid, parentEid, collectionType, 0, isAdmin, query)

    /** Loads the page that starts at [offset], the number of groups loaded so far. */
    fun loadMore(
        networkEid: String,
        parentEid: String?,
        collectionType: GroupsCollectionType,
        offset: Int,
        isAdmin: Boolean,
        query: String,
    ) = load(networkEid, parentEid, collectionType, offset, isAdmin, query)

    private fun load(
        networkEid: String,
        parentEid: String?,
        type: GroupsCollectionType,
        offset: Int,
        isAdmin: Boolean,
        query: String,
    ) {
        loading?.dispose()
        uiState.value = uiState.value!!.copy(isLoading = true)
        loading = groupService.getGroups(networkEid, type.name.lowercase(), parentEid, query.ifEmpty { null }, isAdmin, offset, PAGE_SIZE)
            .flatMap { page ->
                synchronized(responses) { page.forEach { responses[it.eid] = it } }
                val models = page.map { it.toModel() }
                if (offset == 0) groupRepository.saveGroups(type, parentEid, models)
                else groupRepository.addGroups(type, parentEid, models)
                val groups = if (query.isEmpty()) groupRepository.observeGroups(type, parentEid).firstOrError()
                else saveSearchResults(offset, page).flatMap { found ->
                    groupRepository.observeGroups(type, parentEid).firstOrError()
                        .map { all -> found.results.mapNotNull { result -> all.find { it.eid == result.eid } } }
                }
                groups.map { all ->
                    GroupsListState(isLastPage = page.size < PAGE_SIZE, items = all.map { it.toUiModel(false, type) })
                }
            }
            .subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribe(
                { state -> uiState.value = state },
                { error -> uiState.value = uiState.value!!.copy(isLoading = false, error = OneShot(error)) }
            )
    }

    /** A search's first page replaces the group results, a later one is added to them; the hits are those found so far. */
    private fun saveSearchResults(offset: Int, page: List<GroupResponse>): Single<SearchModel> {
        val found = SearchModel(page.map { SearchModelData(it.eid) }, offset + page.size)
        if (offset == 0) searchResultsRepository.saveSearchResults(SearchItemType.GROUP, found)
        else searchResultsRepository.addSearchResults(SearchItemType.GROUP, found)
        return searchResultsRepository.observeSearchResults(SearchItemType.GROUP).firstOrError()
    }

    /** Joins an open group, or asks to join a closed one. */
    fun joinGroup(networkEid: String, group: GroupItemUiModel) {
        val response = synchronized(responses) { responses[group.eid] } ?: return
        joinGroupUseCase.joinGroup(networkEid, response, object : JoinGroupUseCase.Listener {
            override fun onSuccess(groupResponse: GroupResponse) = onMembershipChanged(
                groupResponse,
                if (groupResponse.endUserMetadata?.role == "wannabee") GroupsListState.SnackbarType.REQUEST_SENT
                else GroupsListState.SnackbarType.JOINED
            )

            override fun onError(throwable: Throwable, eid: String) = onMembershipFailed(throwable)
        })
    }

    fun leaveGroup(networkEid: String, group: GroupItemUiModel) {
        val response = synchronized(responses) { responses[group.eid] } ?: return
        leaveGroupUseCase.leaveGroup(networkEid, response, object : LeaveGroupUseCase.Listener {
            override fun onSuccess(groupResponse: GroupResponse) =
                onMembershipChanged(groupResponse, GroupsListState.SnackbarType.LEFT)

            override fun onError(throwable: Throwable, eid: String) = onMembershipFailed(throwable)
        })
    }

    private fun onMembershipChanged(group: GroupResponse, snackbar: GroupsListState.SnackbarType) {
        synchronized(responses) { responses[group.eid] = group }
        val model = group.toModel()
        groupRepository.updateGroup(model)
        val state = uiState.value!!
        uiState.value = state.copy(
            items = state.items.map { if (it.eid == group.eid) model.toUiModel(it.isSelected, it.groupsType) else it },
            showSnackbar = OneShot(snackbar),
        )
    }

    private fun onMembershipFailed(throwable: Throwable) {
        uiState.value = uiState.value!!.copy(error = OneShot(throwable))
    }

    override fun onCleared() {
        loading?.dispose()
        super.onCleared()
    }
}
