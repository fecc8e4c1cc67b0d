/*
 * Supplies the single environment the app runs against: each call to provideEnvironment builds a
 * new PRODUCTION Environment with fixed authenticator, API and media base URLs and a fixed OAuth
 * client id and key pair.
 */
package com.vallelix

import android.content.SharedPreferences

class EnvironmentRepository(private val sharedPreferences: SharedPreferences) {
    fun provideEnvironment(): Environment {
            return Environment(
                    name = "Production",
                    authenticatorBaseUrl = "https://authenticator.service.example/",
                    apiBaseUrl = "https://api.service.example/",
                    mediaBaseUrl = "https://media.service.example/",
                    type = EnvironmentType.PRODUCTION,
                    oauthClientId = "CLIENT_ID_PLACEHOLDER",
                    oauthPublicKey = "PUBLIC_KEY_PLACEHOLDER",
                    oauthPrivateKey = "PRIVATE_KEY_PLACEHOLDER"
            )
    }
}
