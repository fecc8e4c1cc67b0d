package com.vallelix.usecase

import com.vallelix.api.webservice.UserService
import com.vallelix.storage.repository.UserRepository

/** The network's users, fetched through [UserService] and kept in [UserRepository]. */
abstract class BaseUsersUseCaseRx(
    protected val userService: UserService,
    protected val userRepository: UserRepository,
) {
    sealed class Params {
        /** Users given by eid. */
        data class MultipleUsers(val networkEid: String, val eids: List<String>) : Params()

        /** A page of the network's users whose name matches [searchQuery]. */
        data class Network(
            val networkEid: String,
            val searchQuery: String?,
            val offset: Int = 0,
            val limit: Int = 20,
        ) : Params() {
            /** The repository collection of all pages of one search: the same for every offset and limit. */
            val collectionEid: String get() = "users:$networkEid:${searchQuery.orEmpty()}"
        }
    }
}
