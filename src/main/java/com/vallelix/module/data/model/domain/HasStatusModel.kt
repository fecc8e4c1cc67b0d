package com.vallelix.module.data.model.domain

interface HasStatusModel : MessageModel {
    val status: Status

    enum class Status {
        PUBLISHED,
        /** Waiting for its publishing time. */
        SCHEDULED,
    }
}
