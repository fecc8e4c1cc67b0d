/*
 * Fetches featured links for a network, or for one group in it when a group eid is given, and
 * saves them through the repository under that network and group. Each response link is converted
 * by type. Plain links become URL values, and file links become file values with file metadata and
 * modification time. Any other type is reported through the logger and dropped, so the saved list
 * holds only the two recognised types.
 */
package com.vallelix.usecase

import com.vallelix.api.webservice.FeaturedService
import com.vallelix.module.data.model.api.response.FeaturedResponse
import com.vallelix.module.data.model.domain.LinkModel
import com.vallelix.module.data.model.domain.LinkValue
import com.vallelix.storage.repository.featured.FeaturedRepository
import com.vallelix.util.Logger

import io.reactivex.rxjava3.core.Completable

/**
 * Use case for requesting featured links and storing them to local db
 */
class LoadFeaturedUseCase(
    private val featuredRepository: FeaturedRepository,
    private val featuredService: FeaturedService,
    private val logger: Logger
) {

    companion object {

        const val TYPE_LINK = "link"
        const val TYPE_FILE = "fileLink"
    }

    init {
        // Sets the tag on the injected logger, so the reports made by this use case carry the
        // class's simple name.
        logger.tag = LoadFeaturedUseCase::class.java.simpleName
    }

    fun execute(networkEid: String, groupEid: String? = null): Completable =
            (if (groupEid == null) featuredService.getForNetwork(networkEid)
            else featuredService.getForGroup(networkEid, groupEid))
                    .flatMapCompletable {
                        Completable
                            .fromCallable {
                                // Saving runs inside fromCallable, so an exception from the
                                // repository becomes the Completable's error instead of being
                                // thrown outward.
                                featuredRepository.save(
                                        networkEid,
                                        groupEid,
                                        it.links.mapNotNull { it.toModel() })
                            }
                    }

    private fun FeaturedResponse.Link.toModel(): LinkModel? =
            when (linkType) {
                TYPE_LINK, TYPE_FILE -> LinkModel(
                        linkId,
                        title,
                        when (linkType) {
                            // The inner when only sees the two types already matched above. The !!
                            // operators require a URL link to carry a value, and a file link to
                            // carry file info and a modification date.
                            TYPE_LINK -> LinkValue.UrlModel(linkId, value!!)
                            TYPE_FILE -> LinkValue.FileModel(
                                    linkId,
                                    fileInfo!!.eid,
                                    fileInfo.originalName,
                                    fileInfo.mimeType,
                                    fileInfo.url,
                                    dateModified!!.time
                            )
                            else -> throw IllegalStateException("Checked earlier. Not possible.")
                        }
                )
                else -> {
                    logger.report(
                            message = "Unexpected response",
                            exception = IllegalArgumentException("Unknown link type: $linkType")
                    )
                    null
                }
            }
}
