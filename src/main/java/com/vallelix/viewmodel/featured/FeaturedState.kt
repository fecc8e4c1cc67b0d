package com.vallelix.viewmodel.featured

import com.vallelix.ui.models.FileUiModel
import com.vallelix.viewmodel.rx.OneShot

/** The featured links and files of a network or group, and the one-off notices of the featured screen. */
data class FeaturedState(
    val isLoading: Boolean = false,
    val isError: Boolean = false,
    val links: List<LinkUiModel> = emptyList(),
    val files: List<FileUiModel> = emptyList(),
    val fileDownloadFailed: OneShot<Throwable> = OneShot.empty(),
    val navigateToUrl: OneShot<String> = OneShot.empty(),
    val nonValidUrl: OneShot<String> = OneShot.empty(),
) {
    val isEmpty: Boolean get() = links.isEmpty() && files.isEmpty()
}
