package com.vallelix

/** Where the app's servers are and how it signs in to them. */
data class Environment(
    val name: String,
    val authenticatorBaseUrl: String,
    val apiBaseUrl: String,
    val mediaBaseUrl: String,
    val type: EnvironmentType,
    val oauthClientId: String,
    val oauthPublicKey: String,
    val oauthPrivateKey: String
) {
    val isDevelopmentBuild: Boolean
        get() = type != EnvironmentType.PRODUCTION
}
