/*
 * Requests several users in one call, converts them to models and saves each one.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.UserRepository
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** Fetches users by eid and stores each in the repository. */
class GetUsersUseCaseRx @Inject constructor(
    userService: UserService,
    userRepository: UserRepository,
) : BaseUsersUseCaseRx(userService, userRepository) {

    /**
     * Eids are sent as one comma-joined string, so [a, b] becomes "a,b". A missing embedded list
     * gives an empty collection, and each user is saved before the list is emitted.
     */
    fun execute(params: Params.MultipleUsers): Single<Collection<UserModel>> =
        userService.getMultipleUsers(params.networkEid, params.eids.joinToString(","))
            .map { response ->
                response.embedded?.users.orEmpty().map { it.toModel() }
                    .onEach { userRepository.saveUser(it) }
            }
}
