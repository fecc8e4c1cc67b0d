/*
 * Builds the app-wide graph. The factory takes the Application, AppModule rebinds it as Context,
 * and the listed modules supply everything else. The component holds each @Singleton binding once.
 * The application injects itself through inject. Code outside injection can fetch the view model
 * factory and the local feature toggle repository straight from the component.
 */
package com.vallelix.dagger

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.vallelix.Environment
import com.vallelix.VallelixApplication
import com.vallelix.storage.repository.featuretoggle.LocalFeatureToggleRepository
import com.vallelix.usecase.kvi.Analytics
import com.vallelix.usecase.kvi.MixpanelAnalyticsImpl
import com.vallelix.usecase.kvi.MixpanelContext
import com.vallelix.util.SharedStorageUtils
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.Provides
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, SchedulersModule::class, NetworkModule::class,
    AuthModule::class, StorageModule::class, UseCaseModule::class, ActivityBindingModule::class, ViewModelModule::class,
    UpdateDetailModule::class, TimelineModule::class, RecipientModule::class, MessageActionsModule::class,
    CommentsModule::class, ComposeModule::class, RecipientsListModule::class,
    FeaturedModule::class, GroupsModule::class,
    ComposingModule::class, ChatSettingsModule::class,
    MoreModule::class,
    LiveUpdatesModule::class])
interface AppComponent {
    fun inject(app: VallelixApplication)

    fun viewModelFactory(): ViewModelProvider.Factory

    fun localFeatureToggleRepository(): LocalFeatureToggleRepository

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: Application): AppComponent
    }
}

@Module
abstract class AppModule {
    /**
     * No new object is made: every Context request gets the Application. Singletons that take
     * Context therefore hold the application rather than a screen.
     */
    @Binds
    abstract fun context(app: Application): Context

    /**
     * Built once per component, so every screen shares one analytics object. It depends on
     * Environment, which NetworkModule reads from preferences.
     */
    companion object {
        /** Events go to the Mixpanel stand-in (stubs/main), which sends nothing; no project token is configured. */
        @Provides
        @Singleton
        fun analytics(environment: Environment, context: Context, sharedStorageUtils: SharedStorageUtils): Analytics =
            MixpanelAnalyticsImpl(environment, MixpanelContext(""), context, sharedStorageUtils)
    }
}
