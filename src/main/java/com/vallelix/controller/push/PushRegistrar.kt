package com.vallelix.controller.push

import javax.inject.Inject

/**
 * Stand-in for push registration: push messages come from a device service that can't be had here, so this
 * registers nothing and lets sign-in go on.
 */
class PushRegistrar @Inject constructor() {
    fun onLoggedIn() = Unit
}
