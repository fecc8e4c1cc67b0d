package com.vallelix.dagger

import com.google.gson.Gson
import com.vallelix.service.NotificationBusRx
import com.vallelix.storage.IDBHandler
import com.vallelix.usecase.ListenForTaskUpdatesUseCase
import com.vallelix.usecase.ListenForTaskUpdatesUseCase_Factory
import dagger.Module
import dagger.Provides
import javax.inject.Provider

/** The live-update use cases on the app's websocket bus ([NotificationBusRx]) that have no @Inject constructor. */
@Module
object LiveUpdatesModule {
    @Provides
    fun listenForTaskUpdatesUseCase(
        notificationBus: Provider<NotificationBusRx>,
        gson: Provider<Gson>,
        dbHandler: Provider<IDBHandler>
    ): ListenForTaskUpdatesUseCase = ListenForTaskUpdatesUseCase_Factory.create(notificationBus, gson, dbHandler).get()
}
