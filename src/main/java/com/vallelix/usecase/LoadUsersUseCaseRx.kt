package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.module.data.model.domain.toModel
import com.vallelix.storage.repository.UserRepository
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Loads a page of the network's users into the search's collection: the first page replaces it, later ones are
 * added after it. Emits whether another page may follow (this one came back full).
 */
class LoadUsersUseCaseRx @Inject constructor(
    userService: UserService,
    userRepository: UserRepository,
) : BaseUsersUseCaseRx(userService, userRepository) {

    fun execute(params: Params.Network): Single<Boolean> =
        userService.getUsers(params.networkEid, q = params.searchQuery.orEmpty(), offset = params.offset, limit = params.limit)
            .map { response ->
                val page = response.embedded?.users.orEmpty().map { it.toModel() }
                if (params.offset == 0) userRepository.saveUsersCollection(params.collectionEid, page)
                else userRepository.addUsersToCollection(params.collectionEid, page)
                page.size >= params.limit
            }
}
