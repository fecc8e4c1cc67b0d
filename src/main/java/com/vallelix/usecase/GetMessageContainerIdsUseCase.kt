/*
 * Works out which container ids a message response belongs to, using its message type and its
 * first recipient. Comment and private messages always give an empty array.
 */
package com.vallelix.usecase

import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.domain.MessageModel

class GetMessageContainerIdsUseCase {
  fun execute(
    message: MessageResponse,
    networkEid: String
  ): Array<String> {
    val recipient = message.embedded?.recipient ?: message.embedded?.recipients?.firstOrNull()
    return when {
      message.messageType == MessageModel.Type.COMMENT.type || message.messageType == MessageModel.Type.PRIVATE.type -> {
        arrayOf()
      }
      // A group recipient gives the network id first and then the group id, for example [n1, g1].
      // A missing or unknown recipient type gives an empty array.
      recipient?.type == "group" -> {
        arrayOf(networkEid, recipient.eid)
      }
      recipient?.type == "user" -> {
        arrayOf(recipient.eid)
      }
      recipient?.type == "network" -> {
        arrayOf(recipient.eid)
      }
      else -> {
        arrayOf()
      }
    }
  }
}
