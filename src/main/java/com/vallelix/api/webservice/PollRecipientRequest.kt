/*
 * Addresses a poll in a PollRequest by the recipient's eid and type.
 */
package com.vallelix.api.webservice

data class PollRecipientRequest(
    val eid: String,
    val type: String,
)
