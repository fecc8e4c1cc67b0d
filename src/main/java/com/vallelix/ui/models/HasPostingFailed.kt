/*
 * Marks an item whose posting to the server did not succeed.
 */
package com.vallelix.ui.models

interface HasPostingFailed {
    val isPostingFailed: Boolean
}
