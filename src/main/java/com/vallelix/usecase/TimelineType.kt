package com.vallelix.usecase

/** Which timeline a watch or a pinned-message list belongs to. */
enum class TimelineType { NETWORK, GROUP, USER }
