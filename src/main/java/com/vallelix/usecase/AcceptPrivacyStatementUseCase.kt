package com.vallelix.usecase

import com.vallelix.storage.repository.network.NetworkRepository
import com.vallelix.util.Logger
import javax.inject.Inject

/** Tells the server that the user accepted this version of the network's privacy statement. */
class AcceptPrivacyStatementUseCase @Inject constructor(
    private val networkRepository: NetworkRepository,
    private val logger: Logger
) {
    fun acceptPrivacyStatement(networkEid: String, version: String) {
        networkRepository.acceptPrivacyStatement(networkEid, version, {}, { logger.report("Accepting the privacy statement failed", it) })
    }
}
