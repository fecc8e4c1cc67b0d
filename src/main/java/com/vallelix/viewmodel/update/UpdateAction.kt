/*
 * The one request of the update screen: load a message, optionally with its translation.
 */
package com.vallelix.viewmodel.update

import com.vallelix.viewmodel.rx.Action

sealed class UpdateAction : Action {
    data class LoadData(val networkEid: String, val messageEid: String, val withTranslation: Boolean) :
        UpdateAction()
}
