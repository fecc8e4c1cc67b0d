/*
 * Wires the groups lists and the host screen's search. Two different classes named GroupRepository
 * are used. The join and leave use cases take the one in the group package. The view model takes
 * the imported one. The search results repository is the one singleton here, so every consumer in
 * the component reads the same results.
 */
package com.vallelix.dagger

import androidx.lifecycle.ViewModel
import com.vallelix.api.webservice.GroupService
import com.vallelix.storage.repository.GroupRepository
import com.vallelix.storage.repository.search.GlobalSearchAllResultsRepository
import com.vallelix.usecase.JoinGroupUseCase
import com.vallelix.usecase.LeaveGroupUseCase
import com.vallelix.viewmodel.groups.GroupsListViewModel
import com.vallelix.viewmodel.search.SearchViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

/** The groups lists with their membership use cases, and the host screen's search. */
@Module
object GroupsModule {
    /**
     * Takes the GroupRepository from the group package, not the imported one used by the view
     * model.
     */
    @Provides
    fun joinGroupUseCase(repository: com.vallelix.storage.repository.group.GroupRepository) = JoinGroupUseCase(repository)

    /**
     * Same repository class as joinGroupUseCase, from the group package.
     */
    @Provides
    fun leaveGroupUseCase(repository: com.vallelix.storage.repository.group.GroupRepository) = LeaveGroupUseCase(repository)

    /** The search results kept for the app's lifetime, per kind of result. */
    @Provides
    @Singleton
    fun globalSearchAllResultsRepository(@IoScheduler ioScheduler: Scheduler) = GlobalSearchAllResultsRepository(ioScheduler)

    /**
     * Gets new join and leave use cases on each build, but the one shared search results
     * repository.
     */
    @Provides
    @IntoMap
    @ViewModelKey(GroupsListViewModel::class)
    fun groupsListViewModel(
        groupService: GroupService,
        groupRepository: GroupRepository,
        joinGroupUseCase: JoinGroupUseCase,
        leaveGroupUseCase: LeaveGroupUseCase,
        searchResultsRepository: GlobalSearchAllResultsRepository,
        @IoScheduler ioScheduler: Scheduler,
        @UiScheduler uiScheduler: Scheduler
    ): ViewModel = GroupsListViewModel(
        groupService, groupRepository, joinGroupUseCase, leaveGroupUseCase, searchResultsRepository, ioScheduler, uiScheduler
    )

    /**
     * SearchViewModel takes no arguments. It is still provided by hand so that it enters the view
     * model map under its class key.
     */
    @Provides
    @IntoMap
    @ViewModelKey(SearchViewModel::class)
    fun searchViewModel(): ViewModel = SearchViewModel()
}
