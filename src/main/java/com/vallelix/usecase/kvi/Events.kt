/*
 * Event names for analytics, kept as string constants in the companion of an interface with no
 * members, so callers write Events.OPEN_SEARCH. The string values, not the constant names, are
 * what a caller passes along, so editing a value changes the name recorded.
 */
package com.vallelix.usecase.kvi

interface Events {
    companion object {
        const val CLICK_ON_PINNED_ITEM = "Click on pinned item"
        const val SWIPE_ON_PINNED_ITEMS = "Swipe on pinned items"
        const val OPEN_EXTERNAL_APP = "Open external app"
        const val CLICK_MENU_ITEM_APP = "Click menu item: App"
        /**
         * The task-management constants share the "[TM]" prefix in their values, and the chat ones
         * below share "[CHAT]", which groups them by text.
         */
        const val TASK_MANAGEMENT_TAB_MY_TASKS = "[TM] My tasks"
        const val TASK_MANAGEMENT_TAB_OTHER_TASKS = "[TM] Other tasks"
        const val TASK_MANAGEMENT_TASK_CHECKED = "[TM] Check a task"
        const val TASK_MANAGEMENT_TASK_UNCHECKED = "[TM] Uncheck a task"
        const val TASK_MANAGEMENT_TASK_DETAIL_VIEW = "[TM] Detail view"
        const val CLOSE_EXTERNAL_APP = "Close external app"
        const val ACK_REQUEST_PRESSED = "Acknowledge news button"
        const val ACK_REQUEST_CONFIRMED = "Confirm acknowledgement dialog"
        const val ACK_REQUEST_DISMISSED = "Dismiss acknowledgement dialog"
        const val CHAT_VIEW_USER_PROFILE = "[CHAT] View user profile"
        const val CHAT_CLICK_ON_USER_NAME = "[CHAT] Click on user name"
        const val CHAT_CLICK_ON_SETTINGS = "[CHAT] Click on settings"
        /**
         * The search-related names from here down carry no prefix.
         */
        const val OPEN_SEARCH = "Open search"
        const val SELECTED_FILTER = "Selected filter"
        const val GO_TO_A_SEARCH_RESULT = "Go to a search result"
        const val CLICK_ON_A_SUGGESTION = "Click on a suggestion"
        const val VIEW_ALL_RESULTS = "View all results"
        const val EXECUTE_SEARCH = "Execute search"
    }
}
