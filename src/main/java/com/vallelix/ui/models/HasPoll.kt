/*
 * Poll-wide state: whether the poll has ended and whether the user has voted.
 */
package com.vallelix.ui.models

interface HasPoll : Message {
    val isEnded: Boolean
    val hasUserVoted: Boolean
}
