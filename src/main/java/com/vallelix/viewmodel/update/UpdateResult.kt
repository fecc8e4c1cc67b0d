package com.vallelix.viewmodel.update

import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.viewmodel.rx.Result

sealed class UpdateResult : Result {
    object LoadingStarted : UpdateResult()

    object LoadingFinished : UpdateResult()

    data class LoadingFailed(val throwable: Throwable) : UpdateResult()

    /** Carries either an update or an app update, with its translation when one was asked for. */
    data class LoadingSucceed(
        val update: UpdateModel? = null,
        val appUpdate: AppUpdateModel? = null,
        val translation: TranslationModel?
    ) : UpdateResult()
}
