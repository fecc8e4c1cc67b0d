package com.vallelix.usecase

import android.content.Context
import nl.vallelix.facilicom.R
import javax.inject.Inject

/** The texts that view models and list delegates show, read from the string resources. */
class StringProvider @Inject constructor(private val context: Context) {

    val emptyAllGroupsText: String
        get() = context.getString(R.string.GROUPS_EMPTY_ALL)

    val emptyMyGroupsText: String
        get() = context.getString(R.string.GROUPS_EMPTY_MY)

    fun getFileDownloadStartedMessage(): String = context.getString(R.string.FILE_DOWNLOAD_STARTED)

    /** The hint of the [number]th (1-based) answer field of a poll being composed. */
    fun getPollAnswersHint(number: Int): CharSequence = context.getString(R.string.POLL_ANSWER_HINT, number)

    fun getPollAddAnswersHint(): CharSequence = context.getString(R.string.POLL_ADD_ANSWER_HINT)

    fun getPercentOf(percent: Int): CharSequence = context.getString(R.string.POLL_PERCENT, percent)

    /** "Vote" while the user can still vote, else "View results". */
    fun getPollButtonText(isVoteEnabled: Boolean, isEnded: Boolean, hasUserVoted: Boolean): CharSequence =
        context.getString(if (isVoteEnabled && !isEnded && !hasUserVoted) R.string.POLL_BUTTON_VOTE else R.string.POLL_BUTTON_RESULTS)

    /** Why a locked message of [type] ("poll", "update"…) takes no likes or comments. */
    fun getLockMessage(type: String): CharSequence =
        context.getString(if (type == "poll") R.string.POLL_LOCKED else R.string.MESSAGE_LOCKED)
}
