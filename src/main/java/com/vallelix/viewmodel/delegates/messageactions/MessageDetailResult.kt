/*
 * Defines the results the message-detail flow can emit as Result values: plain objects for signals
 * that carry no data, and data classes that carry an error, a navigation target or a pin outcome.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.ui.navigation.NavigateTo
import com.vallelix.viewmodel.rx.Result

interface MessageDetailResult : Result {

    object FileDownloadStarted : MessageDetailResult

    object RequestStoragePermission : MessageDetailResult

    data class Error(val error: Throwable) : MessageDetailResult

    data class Navigation(val navigateTo: NavigateTo) : MessageDetailResult

    data class PinFinished(val pinResult: PinResult) : MessageDetailResult

    object MessageReported : MessageDetailResult
}
