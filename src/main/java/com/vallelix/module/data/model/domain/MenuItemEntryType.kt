package com.vallelix.module.data.model.domain

/**
 * The built-in screen a menu entry stands for, if any.
 */
enum class MenuItemEntryType {
    TASKS,
    UNKNOWN,
}
