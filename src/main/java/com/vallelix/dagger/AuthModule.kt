/*
 * Supplies LoginUseCase from the auth repository and push registrar; it is unscoped, so each
 * injection gets a new one.
 */
package com.vallelix.dagger

import com.vallelix.controller.push.PushRegistrar
import com.vallelix.storage.repository.auth.AuthRepository
import com.vallelix.usecase.LoginUseCase
import dagger.Module
import dagger.Provides

@Module
object AuthModule {
    @Provides
    fun loginUseCase(repository: AuthRepository, pushRegistrar: PushRegistrar) = LoginUseCase(repository, pushRegistrar)
}
