package com.vallelix.storage.repository

/** How a fetch treats the stored copy. */
enum class CacheOptions {
    /** Skip the stored copy: fetch from the server and update what is stored. */
    UPDATE_ONLY,
}
