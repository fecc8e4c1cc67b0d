/*
 * Four outcomes: a pin success that keeps the chosen date and message type, an unpin success, and
 * two failures that carry no data.
 */
package com.vallelix.viewmodel.delegates.messageactions

import com.vallelix.module.data.model.domain.MessageModel
import org.threeten.bp.LocalDateTime

/** How a pin or unpin request ended. */
sealed class PinResult {
    data class PinOptimisticSuccess(val chosenDate: LocalDateTime?, val messageType: MessageModel.Type) : PinResult()

    object PinFail : PinResult()

    object UnpinOptimisticSuccess : PinResult()

    object UnpinFail : PinResult()
}
