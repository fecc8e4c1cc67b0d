/*
 * Converts API response objects into domain models, replacing missing strings with empty strings
 * and unmatched enum codes with UNKNOWN values. Group mappers recurse through parent groups. The
 * user and recipient mappers share mapUserState, which takes the state from an explicit string or
 * from the deleted flag. Menu items become typed menu models: feature and app URIs are moved to
 * the navigate scheme, and links that do not open in a new tab are wrapped in an internal links
 * route.
 */
package com.vallelix.module.data.model.domain

import com.vallelix.module.data.model.api.response.GroupResponse
import com.vallelix.module.data.model.api.response.HasUserStateProps
import com.vallelix.module.data.model.api.response.MenuResponse
import com.vallelix.module.data.model.api.response.MenuResponse.MenuItem.MenuType.APP
import com.vallelix.module.data.model.api.response.MenuResponse.MenuItem.MenuType.FEATURE
import com.vallelix.module.data.model.api.response.MenuResponse.MenuItem.MenuType.LINK
import com.vallelix.module.data.model.api.response.MenuResponse.MenuItem.MenuType.PAGE
import com.vallelix.module.data.model.api.response.MenuResponse.MenuItem.MenuType.UNKNOWN
import com.vallelix.module.data.model.api.response.MessageResponse
import com.vallelix.module.data.model.api.response.RecipientGroupResponse
import com.vallelix.module.data.model.api.response.UserResponse
import java.net.URI
import java.net.URLEncoder

/**
 * Null optional strings become "" so the model never holds null for them. groupType is matched
 * against each GroupType's type, falling back to UNKNOWN. parent is mapped recursively, so a whole
 * chain of parents is converted.
 */
fun GroupResponse.toModel(): GroupModel = GroupModel(
    eid = eid,
    type = type,
    description = description ?: "",
    emblemThumbnailUrl = emblemThumbnailUrl ?: "",
    defaultEmblemThumbnailUrl = defaultEmblemThumbnailUrl ?: "",
    groupType = GroupType.values().firstOrNull { it.type == groupType } ?: GroupType.UNKNOWN,
    parent = parent?.toModel(),
    hasExternalMembers = hasExternalMembers,
    headerBackgroundUrl = headerBackgroundUrl ?: "",
    isHidden = isHidden,
    name = name,
    numMembers = numMembers,
    endUserMetadata = endUserMetadata?.let { metadata ->
        GroupModel.EndUserMetadata(
            permissions = metadata.permissions,
            role = metadata.role,
            notificationsEnabled = metadata.isNotificationsEnabled,
        )
    }

)

/**
 * Uses the same groupType lookup and parent recursion as GroupResponse.toModel, but its metadata
 * carries only permissions and role, with no notification setting.
 */
fun RecipientGroupResponse.toModel(): RecipientGroupModel = RecipientGroupModel(
    eid = eid,
    type = type,
    emblemThumbnailUrl = emblemThumbnailUrl ?: "",
    defaultEmblemThumbnailUrl = defaultEmblemThumbnailUrl ?: "",
    groupType = GroupType.values().firstOrNull { it.type == groupType } ?: GroupType.UNKNOWN,
    parent = parent?.toModel(),
    name = name,
    endUserMetadata = endUserMetadata?.let { metadata ->
        RecipientGroupModel.EndUserMetadata(
            permissions = metadata.permissions,
            role = metadata.role,
        )
    }
)

fun UserResponse.toModel(): UserModel = UserModel(
    eid = this.eid,
    userState = mapUserState(this),
    avatarUrl = this.avatarThumbnailUrl,
    jobTitle = this.jobTitle,
    isExternal = isExternal,
    name = UserModel.Name(
        fullName = this.fullName ?: "",
        firstName = this.name?.firstName,
        familyName = this.name?.familyName,
    ),
    meta = UserModel.Meta(rsvp = this.meta?.rsvp.fromLegacy()),
    trackingConsent = when (trackingBehaviour) {
        // A missing tracking behaviour maps to NOT_APPLICABLE, which is kept apart from the
        // response's own UNKNOWN value.
        null -> UserModel.TrackingConsent.NOT_APPLICABLE
        UserResponse.TrackingBehaviour.ACCEPTED -> UserModel.TrackingConsent.ACCEPTED
        UserResponse.TrackingBehaviour.DECLINED -> UserModel.TrackingConsent.DECLINED
        UserResponse.TrackingBehaviour.UNKNOWN -> UserModel.TrackingConsent.UNKNOWN
    },
    headerBackgroundUrl = headerBackgroundUrl
)

/**
 * A state returned by fromString always wins. Only when it returns null does the deleted flag
 * decide, and a null flag counts as not deleted. For example, null from fromString with isDeleted
 * null gives ACTIVE, and with isDeleted true gives DELETED.
 */
private fun <T : HasUserStateProps> mapUserState(props: T): UserModel.UserState =
    (UserModel.UserState.fromString(props.userState)
        ?: when (props.isDeleted == true) {
            true -> UserModel.UserState.DELETED
            false -> {
                UserModel.UserState.ACTIVE
            }
        })

/**
 * Only the parent's name is kept, and a type that matches no RecipientModel.Type becomes UNKNOWN.
 */
fun MessageResponse.Recipient.toModel(): RecipientModel = RecipientModel(
    eid = this.eid,
    name = this.name,
    type = RecipientModel.Type.values().firstOrNull { it.type == this.type } ?: RecipientModel.Type.UNKNOWN,
    userState = mapUserState(this),
    avatarUrl = this.avatar,
    parentGroupName = this.parent?.name
)

/**
 * Each of these list mappers keeps the input order and size, delegating every element to the
 * model's fromLegacyMessage.
 */
fun List<MessageResponse>.toNewsModelList(): List<NewsModel> = this.map(NewsModel::fromLegacyMessage)

fun List<MessageResponse>.toEventModelList(): List<EventModel> = this.map(EventModel::fromLegacyMessage)

fun List<MessageResponse>.toTasksModelList(): List<TaskModel> = this.map(TaskModel::fromLegacyMessage)

/**
 * Returns null for UNKNOWN items and for APP items without an eid, so callers must drop nulls.
 * Only FEATURE and APP URIs are rewritten to the navigate scheme; PAGE keeps its URI unchanged.
 */
fun MenuResponse.MenuItem.toDomainModel(): MenuItemModel? {
    return when (type) {
        FEATURE -> MenuItemModel.Feature(
            uri = context.uri.toNavigateSchemeURI(),
            title = context.title,
            icon = context.icon.toIconModel(),
            entryType = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN,
        )
        APP -> {
            // App models need an eid, so an app entry without one is skipped instead of built.
            if (context.eid == null) {
                return null
            }
            MenuItemModel.App(
                eid = context.eid,
                uri = context.uri.toNavigateSchemeURI(),
                title = context.title,
                icon = context.icon.toIconModel(),
                entryType = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN,
            )
        }
        PAGE -> MenuItemModel.Page(
            uri = context.uri,
            title = context.title,
            icon = context.icon.toIconModel(),
            entryType = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN,
        )
        LINK -> {
            val uri = if (context.uri.scheme.isNullOrEmpty()) {
                URI("https://${context.uri}")
            } else {
                context.uri
            }
            if (context.newTab) {
                MenuItemModel.ExternalLink(
                    uri = uri,
                    title = context.title,
                    icon = context.icon.toIconModel(),
                    entryType = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN,
                )
            } else {
                // Internal links use the "/links" path with the encoded url as "redirect" and the encoded title as "title"
                val encodedUri = URLEncoder.encode(uri.toString(), "UTF-8")
                // The title is encoded as well, because spaces or "&" in it would otherwise break
                // the query string.
                val encodedTitle = URLEncoder.encode(context.title, "UTF-8")
                // Because both values are URL-encoded, any "?" or "&" in the redirect target stays
                // inside the redirect parameter instead of splitting the outer query.
                MenuItemModel.InternalLink(
                    uri = URI("navigate://company.example/links/?redirect=$encodedUri&title=$encodedTitle"),
                    title = context.title,
                    icon = context.icon.toIconModel(),
                    entryType = context.itemName?.getMenuItemTypeFromName() ?: MenuItemEntryType.UNKNOWN,
                )
            }
        }
        UNKNOWN -> null
    }
}

/**
 * Only TASKS has a matching entry type; every other name maps to UNKNOWN.
 */
private fun MenuResponse.MenuItemName.getMenuItemTypeFromName(): MenuItemEntryType {
    return when (this) {
        MenuResponse.MenuItemName.TASKS -> MenuItemEntryType.TASKS
        else -> {
            MenuItemEntryType.UNKNOWN
        }
    }
}

fun MenuResponse.MenuIcon.toIconModel() = IconModel(name = name, unicode = unicode, url = url)

private fun URI.toNavigateSchemeURI(): URI = URI("navigate", "company.example", path, fragment)
