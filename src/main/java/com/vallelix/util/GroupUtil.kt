package com.vallelix.util

import com.vallelix.module.data.model.domain.GroupModel

object GroupUtil {
    /** The group's own emblem, or the default emblem of its group type when it has none. */
    @JvmStatic
    fun getEmblemUrlByGroupType(group: GroupModel): String =
        group.emblemThumbnailUrl.ifEmpty { group.defaultEmblemThumbnailUrl }
}
