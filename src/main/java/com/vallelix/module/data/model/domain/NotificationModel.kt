/*
 * One notification setting and whether the user has it switched on.
 */
package com.vallelix.module.data.model.domain

data class NotificationModel(
    val item: NotificationItem,
    val enabled: Boolean,
)
