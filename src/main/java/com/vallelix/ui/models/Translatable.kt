package com.vallelix.ui.models

import com.vallelix.module.data.model.domain.TranslationModel

interface Translatable {
    /** The machine translation shown under the original; null when none was asked for. */
    val translation: TranslationModel?
}
