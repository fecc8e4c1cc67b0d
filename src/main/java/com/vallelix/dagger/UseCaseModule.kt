/*
 * Provides four use cases, most built from the singleton IDBHandler. All are unscoped, so each
 * injection, including the Provider arguments in RecipientModule, yields a new instance.
 */
package com.vallelix.dagger

import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.user.UserRepository
import com.vallelix.usecase.GetGroupTypesUseCase
import com.vallelix.usecase.GetMyGroupsUseCase
import com.vallelix.usecase.GetNetworkUseCase
import com.vallelix.usecase.GetUserUseCase
import com.vallelix.util.DateTimeProvider
import com.vallelix.util.Logger
import dagger.Module
import dagger.Provides

/** Use cases without an @Inject constructor. */
@Module
object UseCaseModule {
    @Provides fun getNetworkUseCase(dbHandler: IDBHandler) = GetNetworkUseCase(dbHandler)
    @Provides fun getMyGroupsUseCase(dbHandler: IDBHandler) = GetMyGroupsUseCase(dbHandler)
    @Provides fun getGroupTypesUseCase(dbHandler: IDBHandler, logger: Logger) = GetGroupTypesUseCase(dbHandler, logger)

    /**
     * Two different UserRepository classes meet here: the imported user-package one, and the
     * storage.repository singleton, named in full to avoid the clash.
     */
    @Provides
    fun getUserUseCase(
        userRepository: UserRepository,
        userRepositoryRx: com.vallelix.storage.repository.UserRepository,
        dateTimeProvider: DateTimeProvider
    ) = GetUserUseCase(userRepository, userRepositoryRx, dateTimeProvider)
}
