/*
 * Stores each network's custom menu as a JSON array in a private preferences file, one string per
 * network eid, and announces every save. save writes the list and then emits the eid; observeMenu
 * starts with the stored menu and reads it again from preferences after each later save of that
 * network. The Moshi adapter covers menu items, URIs and Kotlin singleton objects, which are
 * written as empty JSON objects and read back as their one instance.
 */
package com.vallelix.storage.repository.menu

import android.content.Context
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.vallelix.api.typeadapter.moshi.MoshiAdapterFactories
import com.vallelix.module.data.model.domain.MenuItemModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.reflect.Modifier
import java.net.URI
import javax.inject.Inject
import javax.inject.Singleton

/** The custom menu of each network, kept as JSON in the app's preferences. */
@Singleton
class MenuRepository @Inject constructor(context: Context) {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Moshi asks added factories in the order they were added, so ObjectAdapterFactory takes
     * Kotlin objects before KotlinJsonAdapterFactory can build a reflective adapter for them.
     * nullSafe lets the URI adapter read and write JSON null.
     */
    private val adapter: JsonAdapter<List<MenuItemModel>> = MoshiAdapterFactories().let { factories ->
        Moshi.Builder()
            .add(factories.menuItemModelFactory)
            .add(factories.urlTypeFactory)
            .add(URI::class.java, UriAdapter.nullSafe())
            .add(ObjectAdapterFactory)
            .add(KotlinJsonAdapterFactory())
            .build()
            .adapter(Types.newParameterizedType(List::class.java, MenuItemModel::class.java))
    }

    /** Empty when no menu was saved for the network. */
    fun getMenu(networkEid: String): List<MenuItemModel> =
        prefs.getString(networkEid, null)?.let(adapter::fromJson).orEmpty()

    fun save(networkEid: String, items: List<MenuItemModel>) {
        prefs.edit().putString(networkEid, adapter.toJson(items)).apply()
        // The emit comes after the put. apply updates the in-memory preferences at once, so an
        // observer's getMenu already sees the new list before it reaches disk.
        saved.onNext(networkEid)
    }

    /** The network's menu now and after each save. */
    fun observeMenu(networkEid: String): Observable<List<MenuItemModel>> =
        saved.filter { it == networkEid }.startWithItem(networkEid).map { getMenu(it) }

    /**
     * A PublishSubject replays nothing, so observeMenu relies on startWithItem to deliver the
     * current menu to a new subscriber.
     */
    private val saved = PublishSubject.create<String>()

    private object UriAdapter : JsonAdapter<URI>() {
        override fun fromJson(reader: JsonReader): URI = URI(reader.nextString())

        override fun toJson(writer: JsonWriter, value: URI?) {
            writer.value(value.toString())
        }
    }

    /** Kotlin objects (UrlType.EventsList …) are written as {} and read back as the one instance. */
    private object ObjectAdapterFactory : JsonAdapter.Factory {
        override fun create(type: java.lang.reflect.Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Matches the public static INSTANCE field that a Kotlin object declares with its own
            // type. Any other type gives null, and Moshi then asks the next factory.
            val instance = (type as? Class<*>)?.declaredFields
                ?.firstOrNull { it.name == "INSTANCE" && it.type == type && Modifier.isStatic(it.modifiers) && Modifier.isPublic(it.modifiers) }
                ?.get(null) ?: return null
            return object : JsonAdapter<Any>() {
                override fun fromJson(reader: JsonReader): Any {
                    // Skips the stored value whatever it holds, so reading never depends on the
                    // object's fields.
                    reader.skipValue()
                    return instance
                }

                override fun toJson(writer: JsonWriter, value: Any?) {
                    writer.beginObject().endObject()
                }
            }
        }
    }

    private companion object {
        const val PREFS_NAME = "menu"
    }
}
