/*
 * Builds the network stack. The Environment is read from preferences once, and it supplies the API
 * and authenticator base URLs. A system property can override both. One OkHttpClient adds the
 * bearer token on each request, and one Retrofit combines it with the shared Gson and RxJava 3
 * adapters. Every API service is a singleton proxy from that Retrofit, so all calls pass through
 * the same client and interceptor.
 */
package com.vallelix.dagger

import android.content.Context
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vallelix.Environment
import com.vallelix.EnvironmentRepository
import com.vallelix.api.webservice.AnnouncementsService
import com.vallelix.api.webservice.ChatService
import com.vallelix.api.webservice.FeaturedService
import com.vallelix.api.webservice.FileService
import com.vallelix.api.webservice.GroupService
import com.vallelix.api.webservice.MenuService
import com.vallelix.api.webservice.MessageService
import com.vallelix.api.webservice.PollService
import com.vallelix.api.webservice.PostableTypesService
import com.vallelix.api.webservice.TaskService
import com.vallelix.api.webservice.TimelineService
import com.vallelix.api.webservice.TrackingService
import com.vallelix.api.webservice.TranslationService
import com.vallelix.api.webservice.UserService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.util.SharedStorageUtils
import dagger.Module
import dagger.Provides
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Named
import javax.inject.Singleton

/** OkHttp, Retrofit and the API's services. */
@Module
object NetworkModule {
    /** Set (e.g. by the backend stand-in) to send every call to that server instead of the environment's hosts. */
    private const val SERVER_PROPERTY = "vallelix.server"

    /**
     * The system property, when set, wins over the given URL. toHttpUrl throws
     * IllegalArgumentException on a malformed string, so a bad value fails when the binding is
     * built.
     */
    private fun baseUrl(url: String): HttpUrl = (System.getProperty(SERVER_PROPERTY) ?: url).toHttpUrl()

    /**
     * A singleton: the private "environment" preferences are read once per component. Later
     * changes there reach the graph only after it is rebuilt.
     */
    @Provides
    @Singleton
    fun environment(context: Context): Environment =
        EnvironmentRepository(context.getSharedPreferences("environment", Context.MODE_PRIVATE)).provideEnvironment()

    /**
     * A singleton shared with Retrofit's converter, so request and response bodies use these
     * settings.
     */
    @Provides
    @Singleton
    fun gson(): Gson = GsonBuilder().enableComplexMapKeySerialization().create() // enum map keys by their serialized names

    /**
     * The token is read inside the interceptor on every request, not when the client is built. A
     * token saved or cleared after login or logout applies to the next call without rebuilding the
     * client.
     */
    @Provides
    @Singleton
    fun okHttpClient(sharedStorageUtils: SharedStorageUtils): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = sharedStorageUtils.accessToken
            val request = chain.request()
            // With no token the request goes out unchanged, so calls before login carry no
            // Authorization header. header() replaces any Authorization header already on the
            // request.
            chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
        }
        .build()

    /**
     * Unscoped and named "authenticator". The property override applies here too, so when it is
     * set, this URL and Retrofit's base URL point to the same server.
     */
    @Provides
    @Named("authenticator")
    fun authenticatorUrl(environment: Environment): HttpUrl = baseUrl(environment.authenticatorBaseUrl)

    /**
     * The base URL is evaluated once, when this singleton is built. Setting the system property
     * afterwards does not move an existing Retrofit. Retrofit rejects a base URL whose path does
     * not end in a slash.
     */
    @Provides
    @Singleton
    fun retrofit(context: Context, client: OkHttpClient, gson: Gson, environment: Environment): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl(environment.apiBaseUrl))
        .client(client)
        // callbacks run on the main thread, as Retrofit does by default on a device
        .callbackExecutor(ContextCompat.getMainExecutor(context))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()

    /**
     * Each service is a Retrofit proxy made once per component. All the services below share this
     * Retrofit and its client, token interceptor and Gson.
     */
    @Provides @Singleton fun vallelixService(retrofit: Retrofit): VallelixService = retrofit.create(VallelixService::class.java)
    @Provides @Singleton fun announcementsService(retrofit: Retrofit): AnnouncementsService = retrofit.create(AnnouncementsService::class.java)
    @Provides @Singleton fun chatService(retrofit: Retrofit): ChatService = retrofit.create(ChatService::class.java)
    @Provides @Singleton fun featuredService(retrofit: Retrofit): FeaturedService = retrofit.create(FeaturedService::class.java)
    @Provides @Singleton fun fileService(retrofit: Retrofit): FileService = retrofit.create(FileService::class.java)
    @Provides @Singleton fun groupService(retrofit: Retrofit): GroupService = retrofit.create(GroupService::class.java)
    @Provides @Singleton fun menuService(retrofit: Retrofit): MenuService = retrofit.create(MenuService::class.java)
    @Provides @Singleton fun messageService(retrofit: Retrofit): MessageService = retrofit.create(MessageService::class.java)
    @Provides @Singleton fun pollService(retrofit: Retrofit): PollService = retrofit.create(PollService::class.java)
    @Provides @Singleton fun postableTypesService(retrofit: Retrofit): PostableTypesService = retrofit.create(PostableTypesService::class.java)
    @Provides @Singleton fun taskService(retrofit: Retrofit): TaskService = retrofit.create(TaskService::class.java)
    @Provides @Singleton fun timelineService(retrofit: Retrofit): TimelineService = retrofit.create(TimelineService::class.java)
    @Provides @Singleton fun trackingService(retrofit: Retrofit): TrackingService = retrofit.create(TrackingService::class.java)
    @Provides @Singleton fun translationService(retrofit: Retrofit): TranslationService = retrofit.create(TranslationService::class.java)
    /**
     * Like the other services, it is a singleton that uses the same API base URL.
     */
    @Provides @Singleton fun userService(retrofit: Retrofit): UserService = retrofit.create(UserService::class.java)
}
