package com.vallelix.ui.navigation

import com.vallelix.module.data.model.domain.FileModel

/** A link that leads to a file: it is downloaded rather than opened. */
data class FileDownload(val fileModel: FileModel, val networkEid: String) : NavigateTo()
