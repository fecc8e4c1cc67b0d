package com.vallelix.dagger

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModelProvider
import com.vallelix.VallelixApplication
import dagger.Binds
import dagger.BindsInstance
import dagger.Component
import dagger.Module
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, AppModule::class, SchedulersModule::class, NetworkModule::class,
    AuthModule::class, StorageModule::class, UseCaseModule::class, ActivityBindingModule::class, ViewModelModule::class,
    UpdateDetailModule::class, TimelineModule::class, RecipientModule::class, MessageActionsModule::class,
    CommentsModule::class, ComposeModule::class, RecipientsListModule::class])
interface AppComponent {
    fun inject(app: VallelixApplication)

    fun viewModelFactory(): ViewModelProvider.Factory

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance app: Application): AppComponent
    }
}

@Module
abstract class AppModule {
    @Binds
    abstract fun context(app: Application): Context
}
