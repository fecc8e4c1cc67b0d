package com.vallelix.viewmodel.update

import com.vallelix.ui.models.AppUpdateTileUiModel
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.OneShot

/** What the update detail screen shows: one of [update] and [appUpdate], and one-time events. */
data class UpdateState(
    val isLoading: Boolean,
    val isLoadingFailed: Boolean,
    val update: UpdateTileUiModel?,
    val appUpdate: AppUpdateTileUiModel?,
    val error: OneShot<Throwable>,
    val navigation: OneShot<NavigateTo>,
    val message: OneShot<String>,
    val storagePermission: OneShot<Unit>
)
