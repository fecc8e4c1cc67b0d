/*
 * Converts domain messages into the UI models of timeline tiles and comments, formatting counts,
 * dates and recipient texts with Android resources along the way. mapToTileUiModel dispatches on
 * the runtime type of the message to one mapper per kind. Each of those copies the shared fields
 * and calls the private helpers for body, dates, author state, interactions, recipients, bubble
 * and attachments. The injected Context supplies strings, plurals and file sizes, and the
 * DateTimeProvider's default zone decides event status and event dates. Every call builds a new
 * model and keeps nothing between calls.
 */
package com.vallelix.ui.models.mappers

import android.content.Context
import android.text.format.Formatter
import com.vallelix.module.data.model.domain.AppUpdateModel
import com.vallelix.module.data.model.domain.AttachmentModel
import com.vallelix.module.data.model.domain.BubbleModel
import com.vallelix.module.data.model.domain.CommentModel
import com.vallelix.module.data.model.domain.CommentableModel
import com.vallelix.module.data.model.domain.EmbedUrlModel
import com.vallelix.module.data.model.domain.EventModel
import com.vallelix.module.data.model.domain.FileModel
import com.vallelix.module.data.model.domain.HasAuthorModel
import com.vallelix.module.data.model.domain.HasDateModel
import com.vallelix.module.data.model.domain.HasEventModel
import com.vallelix.module.data.model.domain.HasRecipientsModel
import com.vallelix.module.data.model.domain.ImageModel
import com.vallelix.module.data.model.domain.LikeableModel
import com.vallelix.module.data.model.domain.MessageModel
import com.vallelix.module.data.model.domain.NewsModel
import com.vallelix.module.data.model.domain.PollModel
import com.vallelix.module.data.model.domain.RestrictableModel
import com.vallelix.module.data.model.domain.TranslationModel
import com.vallelix.module.data.model.domain.UpdateModel
import com.vallelix.module.data.model.domain.UserModel
import com.vallelix.module.data.model.domain.VideoModel
import com.vallelix.module.data.model.domain.HasBodyModel
import com.vallelix.storage.repository.featuretoggle.FeatureToggleModel
import com.vallelix.ui.models.AttachmentUiModel
import com.vallelix.ui.models.AuthorState
import com.vallelix.ui.models.Body
import com.vallelix.ui.models.Bubble
import com.vallelix.ui.models.CommentUiModel
import com.vallelix.ui.models.EventDate
import com.vallelix.ui.models.EventLocation
import com.vallelix.ui.models.EventTileUiModel
import com.vallelix.ui.models.Message
import com.vallelix.ui.models.NewsTileUiModel
import com.vallelix.ui.models.PollAnswerUiModel
import com.vallelix.ui.models.PollTileUiModel
import com.vallelix.ui.models.RecipientTitle
import com.vallelix.ui.models.RecipientsBadge
import com.vallelix.ui.models.Reminder
import com.vallelix.ui.models.TimelineInteractions
import com.vallelix.ui.models.AppUpdateTileUiModel
import com.vallelix.ui.models.UpdateTileUiModel
import com.vallelix.util.DateTimeProvider
import com.vallelix.util.FeatureToggle
import com.vallelix.util.FileUtils
import nl.vallelix.facilicom.R
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Date
import javax.inject.Inject

/**
 * Turns the domain messages into the UI models of the timeline tiles and of comments.
 */
class TimelineUiMessageMappers @Inject constructor(
    private val context: Context,
    private val dateTimeProvider: DateTimeProvider,
) {

    /** The tile of any timeline message; null for a kind the timeline does not show. */
    fun mapToTileUiModel(message: MessageModel, featureToggleModel: FeatureToggleModel): Message? = when (message) {
        is UpdateModel -> mapToUpdateTileUiModel(message, null)
        is AppUpdateModel -> mapToAppUpdateTileUiModel(message, null)
        is NewsModel -> mapToNewsTileUiModel(message)
        is EventModel -> mapToEventTileUiModel(message, featureToggleModel)
        is PollModel -> mapToPollTileUiModel(message)
        else -> null
    }

    /**
     * hasOptions is always true and the bubble comes from the model; the caller supplies
     * translation, which mapToTileUiModel passes as null.
     */
    fun mapToUpdateTileUiModel(update: UpdateModel, translation: TranslationModel?) = UpdateTileUiModel(
        eid = update.eid,
        permissions = update.permissions,
        sortedDate = update.sortedDate(),
        timeStamp = update.timeStamp(),
        isEdited = update.isEdited,
        authorEid = update.authorEid,
        authorName = update.authorName,
        authorAvatar = update.authorAvatar,
        authorState = update.authorState.toAuthorState(),
        recipientTitle = update.recipientTitle(),
        body = update.toBody(),
        attachments = mapAttachments(update.attachments),
        restrictionState = update.restrictionState,
        hasOptions = true,
        bubble = update.bubble.toBubble(),
        interactions = interactions(update, null),
        translation = translation,
    )

    /**
     * Like the user update, but without authorState and always with a null bubble.
     */
    fun mapToAppUpdateTileUiModel(appUpdate: AppUpdateModel, translation: TranslationModel?) = AppUpdateTileUiModel(
        eid = appUpdate.eid,
        permissions = appUpdate.permissions,
        sortedDate = appUpdate.sortedDate(),
        timeStamp = appUpdate.timeStamp(),
        isEdited = appUpdate.isEdited,
        authorEid = appUpdate.authorEid,
        authorName = appUpdate.authorName,
        authorAvatar = appUpdate.authorAvatar,
        recipientTitle = appUpdate.recipientTitle(),
        body = appUpdate.toBody(),
        attachments = mapAttachments(appUpdate.attachments),
        restrictionState = appUpdate.restrictionState,
        hasOptions = true,
        bubble = null,
        interactions = interactions(appUpdate, null),
        translation = translation,
    )

    /**
     * News never gets a bubble. Its extra footer text is the acknowledged count and is set only
     * for acknowledgeable news; with no > 0 check, a count of 0 still yields a text.
     */
    fun mapToNewsTileUiModel(news: NewsModel) = NewsTileUiModel(
        eid = news.eid,
        permissions = news.permissions,
        sortedDate = news.sortedDate(),
        timeStamp = news.timeStamp(),
        isEdited = news.isEdited,
        authorEid = news.authorEid,
        authorName = news.authorName,
        authorAvatar = news.authorAvatar,
        authorState = news.authorState.toAuthorState(),
        title = news.title,
        headerImageUrl = news.headerImage,
        body = news.toBody(),
        recipientsBadge = news.recipientsBadge(),
        bubble = null,
        interactions = interactions(
            news,
            news.numAcknowledged.takeIf { news.isAcknowledgeable }?.let { quantity(R.plurals.UI_NEWS_ACKNOWLEDGED_COUNT, it) }
        ),
        restrictionState = news.restrictionState,
        hasOptions = true,
        isAcknowledgeable = news.isAcknowledgeable,
        isAcknowledgedByUser = news.isAcknowledgedByUser,
    )

    fun mapToEventTileUiModel(event: EventModel, featureToggleModel: FeatureToggleModel): EventTileUiModel {
        // Cancelled is checked first, so a cancelled event that has ended still shows Cancelled.
        // Otherwise ZonedDateTime.isBefore compares instants, so an event whose end lies before
        // now is Past.
        val status = when {
            event.isCancelled -> EventTileUiModel.Status.Cancelled
            event.endDate.isBefore(ZonedDateTime.now(dateTimeProvider.getDefaultZoneId())) -> EventTileUiModel.Status.Past
            else -> EventTileUiModel.Status.Active(event.response)
        }
        // A missing ATTEND entry counts as 0, which leaves the attending text null below.
        val attending = event.respondersCount[HasEventModel.EventResponse.ATTEND] ?: 0
        return EventTileUiModel(
            eid = event.eid,
            permissions = event.permissions,
            sortedDate = event.sortedDate(),
            title = event.title,
            headerImageUrl = event.attachments.filterIsInstance<ImageModel>().firstOrNull()?.previewUrl,
            eventDate = eventDate(event.startDate, event.endDate),
            location = EventLocation(event.location.description.orEmpty(), isEdited = false),
            status = status,
            reminder = if (featureToggleModel.eventReminders) {
                // With the toggle on, only an Active event may get a reminder, and the reminder
                // reads as set when the event has at least one.
                FeatureToggle.Enabled(
                    Reminder(
                        canSetReminder = status is EventTileUiModel.Status.Active,
                        isReminderActive = event.reminders.isNotEmpty()
                    )
                )
            } else {
                // With the toggle off, the tile carries no Reminder at all rather than a disabled
                // one.
                FeatureToggle.Disabled
            },
            recipientsBadge = event.recipientsBadge(),
            bubbleText = event.bubble.toBubble()?.text,
            interactions = interactions(event, attending.takeIf { it > 0 }?.let { quantity(R.plurals.UI_EVENT_ATTENDING_COUNT, it) }),
            hasOptions = true,
        )
    }

    fun mapToPollTileUiModel(poll: PollModel): PollTileUiModel {
        // The highest percentage among the answers, or 0 when there are none; only the winner
        // flags use it.
        val winningPercent = poll.answers.maxOfOrNull { it.percentageVotes } ?: 0
        // While the poll is open, exactly one of an answer's isVoteAllowed and isVotable is true:
        // before a vote the vote button is on, and after it a tap changes the vote. Winners exist
        // only once the poll has ended. With 40, 40 and 20 both 40s win, and with all answers at 0
        // none does.
        return PollTileUiModel(
            eid = poll.eid,
            permissions = poll.permissions,
            sortedDate = poll.sortedDate(),
            timeStamp = poll.timeStamp(),
            isEdited = poll.isEdited,
            authorEid = poll.authorEid,
            authorName = poll.authorName,
            authorAvatar = poll.authorAvatar,
            authorState = poll.authorState.toAuthorState(),
            recipientTitle = poll.recipientTitle(),
            title = poll.title,
            body = poll.toBody(),
            isVoteAllowed = !poll.isEnded,
            hasUserVoted = poll.hasUserVoted,
            isEnded = poll.isEnded,
            answers = poll.answers.map { answer ->
                PollAnswerUiModel(
                    eid = answer.eid,
                    pollEid = poll.eid,
                    title = answer.title,
                    percent = answer.percentageVotes,
                    isVoteAllowed = !poll.isEnded && !poll.hasUserVoted,
                    isVotedByUser = answer.hasUserVoted,
                    // Once voted, tapping an answer changes (or, on the voted one, retracts) the vote.
                    isVotable = !poll.isEnded && poll.hasUserVoted,
                    hasPollEnded = poll.isEnded,
                    winner = poll.isEnded && winningPercent > 0 && answer.percentageVotes == winningPercent,
                )
            },
            bubbleText = poll.bubble.toBubble()?.text,
            interactions = interactions(poll, poll.numVotes.takeIf { it > 0 }?.let { quantity(R.plurals.UI_POLL_VOTES_COUNT, it) }),
            restrictionState = poll.restrictionState,
            hasOptions = true,
        )
    }

    /** [isParentLocked]: the commented message is locked, so the comment takes no likes. */
    fun mapToCommentUiModel(comment: CommentModel, translation: TranslationModel?, isParentLocked: Boolean) = CommentUiModel(
        eid = comment.eid,
        permissions = comment.permissions,
        parentEid = comment.parentEid,
        timeStamp = comment.timeStamp(),
        isEdited = comment.isEdited,
        authorEid = comment.authorEid,
        authorName = comment.authorName,
        authorAvatar = comment.authorAvatar,
        body = comment.toBody(),
        attachments = mapAttachments(comment.attachments),
        isDeleted = comment.deletedBy != null,
        deletedText = context.getString(R.string.UI_COMMENT_DELETED),
        isLocked = isParentLocked,
        isLiked = comment.isLikedByUser,
        likersText = comment.likers(),
        hasOptions = comment.deletedBy == null,
        translation = translation,
    )

    /**
     * Two images or more go into one slider, in front of the other attachments; a single image
     * stays an image.
     */
    fun mapAttachments(attachments: List<AttachmentModel>): List<AttachmentUiModel> {
        // Images keep their relative order.
        val images = attachments.filterIsInstance<ImageModel>().map { AttachmentUiModel.Image(it.previewUrl, it.url, it.name) }
        // ImageModel falls to else and yields null here, so images enter the result only through
        // the list above; any other unhandled kind is dropped.
        val others = attachments.mapNotNull { attachment ->
            when (attachment) {
                is EmbedUrlModel -> AttachmentUiModel.Url(
                    url = attachment.url,
                    urlType = when (attachment.urlType) {
                        "gif", "photo" -> AttachmentUiModel.UrlType.GIF
                        "video" -> AttachmentUiModel.UrlType.VIDEO
                        else -> AttachmentUiModel.UrlType.LINK
                    },
                    title = attachment.title,
                    description = attachment.description,
                    thumbnailUrl = attachment.thumbnailUrl,
                    providerUrl = attachment.providerUrl,
                )
                is FileModel -> AttachmentUiModel.File(
                    eid = attachment.eid,
                    thumbnailResId = FileUtils.getIconForMimeType(attachment.mimeType).smallIconResId,
                    name = attachment.name.ifEmpty { attachment.filename },
                    size = if (attachment.size > 0) Formatter.formatFileSize(context, attachment.size) else "",
                    url = attachment.fileUrl,
                    mimeType = attachment.mimeType,
                )
                is VideoModel -> AttachmentUiModel.Video(
                    previewUrl = attachment.previewUrl,
                    hls = attachment.hls,
                    url = attachment.url,
                    name = attachment.name,
                    // The server adds the preview once the video is converted.
                    isProcessing = attachment.previewUrl.isEmpty(),
                    viewsCount = attachment.viewsCount.takeIf { it > 0 }?.let { quantity(R.plurals.UI_VIDEO_VIEWS_COUNT, it) },
                )
                else -> null
            }
        }
        // For [image A, file F, image B, link L] the result is [Slider(A, B), F, L]. For [file F,
        // image A] it is [A, F], so a single image also moves to the front. With no images the
        // list is just the others in their original order.
        return when (images.size) {
            0 -> others
            1 -> images + others
            else -> listOf(AttachmentUiModel.Slider(images)) + others
        }
    }

    /**
     * Mentions pass through whole; Body keeps only those inside the shown text when the text is
     * cut.
     */
    private fun HasBodyModel.toBody() = Body(body, mentions)

    /**
     * A null createdDate stays null, which HasDate allows for messages not yet stored.
     */
    private fun HasDateModel.sortedDate(): Date? = createdDate?.let { DateTimeUtils.toDate(it.toInstant()) }

    /** A message not stored on the server yet counts as posted now. */
    private fun HasDateModel.timeStamp(): Long = createdDate?.toInstant()?.toEpochMilli() ?: System.currentTimeMillis()

    /**
     * As an expression, this when must cover every UserState, so a new constant does not compile
     * until it is mapped here.
     */
    private fun UserModel.UserState.toAuthorState() = when (this) {
        UserModel.UserState.ACTIVE -> AuthorState.ACTIVE
        UserModel.UserState.DELETED -> AuthorState.DELETED
        UserModel.UserState.ANONYMIZED -> AuthorState.ANONYMIZED
    }

    /**
     * Both bounds are needed because the footer reads comments and likes. A count of 0 gives a
     * null text, which hides that counter.
     */
    private fun <T> interactions(message: T, extraInfo: CharSequence?) where T : CommentableModel, T : LikeableModel =
        TimelineInteractions(
            isLiked = message.isLikedByUser,
            likers = message.likers(),
            comments = message.numComments.takeIf { it > 0 }?.let { quantity(R.plurals.UI_COMMENTS_COUNT, it) },
            extraInfo = extraInfo,
        )

    /**
     * Shared by tiles and comments; 0 likes give null, which hides the likers counter.
     */
    private fun LikeableModel.likers(): String? = numLikes.takeIf { it > 0 }?.let { quantity(R.plurals.UI_LIKES_COUNT, it) }

    /** "Team A" (with its parent), or "Team A +2" for several recipients; null with none. */
    private fun HasRecipientsModel.recipientTitle(): RecipientTitle? {
        // With no recipients the header has no title.
        val first = recipients.firstOrNull() ?: return null
        // This uses numRecipients, not the list size. With three recipients the title is the first
        // name plus the more-recipients string filled with 2, and it has no parent; with one
        // recipient it is that name with its parent group.
        return if (numRecipients > 1) {
            RecipientTitle(first.name + context.getString(R.string.UI_RECIPIENTS_MORE, numRecipients - 1), null)
        } else {
            RecipientTitle(first.name, first.parentGroupName)
        }
    }

    /** "Sales, Team A +3": the first recipient stands out, the rest is dimmed. */
    private fun HasRecipientsModel.recipientsBadge(): RecipientsBadge? {
        val first = recipients.firstOrNull() ?: return null
        // The recipients counted but not in the list; 0 or less adds no suffix.
        val more = numRecipients - recipients.size
        // For recipients Sales and Team A with numRecipients 5, the text is "Sales, Team A"
        // followed by the more-recipients string filled with 3.
        val text = recipients.joinToString(", ") { it.name } +
            (if (more > 0) context.getString(R.string.UI_RECIPIENTS_MORE, more) else "")
        // fadeStartIndex is the length of the first name: 5 for Sales, so ", Team A" and the
        // suffix are dimmed.
        return RecipientsBadge(text, first.name.length)
    }

    /** Only a message that was bubbled up gets the line; it names its recent commenters. */
    private fun BubbleModel?.toBubble(): Bubble? = this?.takeIf { it.bubbled }?.let {
        // A null or non-bubbled model gives no line at all. With 3 recent commenters the line is
        // the plural text for 3; with 0 it is UI_BUBBLE_ACTIVE.
        val text = if (it.numRecentCommenters > 0) {
            quantity(R.plurals.UI_BUBBLE_RECENT_COMMENTERS, it.numRecentCommenters)
        } else {
            context.getString(R.string.UI_BUBBLE_ACTIVE)
        }
        // Icon 0 means the line shows no icon.
        Bubble(text, 0)
    }

    /** "MAR" and "4" for a day's event; "Mar 4" and "Mar 6" for an event over days. */
    private fun eventDate(start: ZonedDateTime, end: ZonedDateTime): EventDate {
        // Both ends move to the default zone before their dates are compared, so the zone decides
        // whether the event is one day. In a UTC+1 zone, 23:30 UTC on the 3rd to 22:00 UTC on the
        // 4th becomes 00:30 to 23:00 on the 4th, which gives Simple.
        val zone = dateTimeProvider.getDefaultZoneId()
        val localStart = start.withZoneSameInstant(zone)
        val localEnd = end.withZoneSameInstant(zone)
        return if (localStart.toLocalDate() == localEnd.toLocalDate()) {
            // The month is upper-cased, and the day of month carries no leading zero.
            EventDate.Simple(localStart.format(MONTH).uppercase(), localStart.dayOfMonth.toString())
        } else {
            EventDate.Multi(localStart.format(DAY_MONTH), localEnd.format(DAY_MONTH))
        }
    }

    /**
     * count picks the plural form and is passed again as the one format argument, so the number
     * appears in the text.
     */
    private fun quantity(id: Int, count: Int): String = context.resources.getQuantityString(id, count, count)

    /**
     * The formatters are built once; ofPattern without a locale uses the default locale at that
     * moment, which sets the month names.
     */
    private companion object {
        val MONTH: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM")
        val DAY_MONTH: DateTimeFormatter = DateTimeFormatter.ofPattern("MMM d")
    }
}
