/*
 * Wires the recipient-picking use cases into the Dagger graph. RecipientGroupService is the only
 * scoped binding here. Every other provider runs again on each injection, so each consumer gets
 * new use case instances. LoadDefaultRecipientUseCase feeds LoadRecipientUseCase. That use case
 * and InitRecipientGroupsUseCase then reach GetComposeOptionsUseCase as Provider arguments.
 */
package com.vallelix.dagger

import android.content.Context
import com.vallelix.api.webservice.GroupService
import com.vallelix.api.webservice.RecipientGroupService
import com.vallelix.controller.recipient.RecipientsHelper
import com.vallelix.service.MembershipsService
import com.vallelix.storage.repository.UserRepository
import com.vallelix.usecase.GetComposeOptionsUseCase
import com.vallelix.usecase.GetComposeOptionsUseCase_Factory
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.usecase.IconStringProvider
import com.vallelix.usecase.InitRecipientGroupsUseCase
import com.vallelix.usecase.LoadDefaultRecipientUseCase
import com.vallelix.usecase.LoadDefaultRecipientUseCase_Factory
import com.vallelix.usecase.LoadRecipientUseCase
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler
import retrofit2.Retrofit
import javax.inject.Provider
import javax.inject.Singleton

/** The recipient groups of a new message, the user's memberships, and the compose options built on them. */
@Module
object RecipientModule {
    @Provides
    @Singleton
    fun recipientGroupService(retrofit: Retrofit): RecipientGroupService = retrofit.create(RecipientGroupService::class.java)

    @Provides
    fun iconStringProvider(context: Context) = IconStringProvider(context)

    @Provides
    fun initRecipientGroupsUseCase(recipientsHelper: RecipientsHelper) = InitRecipientGroupsUseCase(recipientsHelper)

    /**
     * The factory receives the Providers, but get() is called at once, so each injection builds a
     * new LoadDefaultRecipientUseCase.
     */
    @Provides
    fun loadDefaultRecipientUseCase(
        membershipsService: Provider<MembershipsService>,
        getNetworkUseCase: Provider<GetNetworkUseCase>,
        getUserUseCase: Provider<GetUserUseCase>,
        @IoScheduler ioScheduler: Provider<Scheduler>
    ): LoadDefaultRecipientUseCase =
        LoadDefaultRecipientUseCase_Factory.create(membershipsService, getNetworkUseCase, getUserUseCase, ioScheduler).get()

    /**
     * Takes the unscoped use case from the provider above, so each LoadRecipientUseCase gets its
     * own instance of it.
     */
    @Provides
    fun loadRecipientUseCase(loadDefaultRecipientUseCase: LoadDefaultRecipientUseCase, groupService: GroupService) =
        LoadRecipientUseCase(loadDefaultRecipientUseCase, groupService)

    @Provides
    fun getComposeOptionsUseCase(
        initRecipientGroupsUseCase: Provider<InitRecipientGroupsUseCase>,
        loadRecipientUseCase: Provider<LoadRecipientUseCase>,
        userRepository: Provider<UserRepository>,
        getNetworkUseCase: Provider<GetNetworkUseCase>,
        getUserUseCase: Provider<GetUserUseCase>,
        @IoScheduler ioScheduler: Provider<Scheduler>
    ): GetComposeOptionsUseCase = GetComposeOptionsUseCase_Factory.create(
        initRecipientGroupsUseCase, loadRecipientUseCase, userRepository, getNetworkUseCase, getUserUseCase, ioScheduler
    ).get()
}
