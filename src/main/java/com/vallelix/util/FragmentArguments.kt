package com.vallelix.util

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/*
 * Fragment properties kept in the fragment's arguments under the property's name, so they survive
 * the fragment being recreated: `var networkEid: String by argument()`.
 */

/** A required argument: reading it before it was set throws. */
fun <T : Any> argument(): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        thisRef.readArgument(property.name) ?: throw IllegalStateException("Missing argument ${property.name}")

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) =
        thisRef.writeArgument(property.name, value)
}

/** An optional argument: null when unset; setting null removes it. */
fun <T : Any> argumentOrNull(): ReadWriteProperty<Fragment, T?> = object : ReadWriteProperty<Fragment, T?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T? = thisRef.readArgument(property.name)

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T?) =
        thisRef.writeArgument(property.name, value)
}

/** An argument that reads as [default] while unset. */
fun <T : Any> argumentOrDefault(default: T): ReadWriteProperty<Fragment, T> = object : ReadWriteProperty<Fragment, T> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = thisRef.readArgument(property.name) ?: default

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) =
        thisRef.writeArgument(property.name, value)
}

@Suppress("UNCHECKED_CAST", "DEPRECATION")
private fun <T> Fragment.readArgument(key: String): T? = arguments?.get(key) as T?

private fun Fragment.writeArgument(key: String, value: Any?) {
    val args = arguments ?: Bundle().also { arguments = it }
    when (value) {
        null -> args.remove(key)
        is String -> args.putString(key, value)
        is Int -> args.putInt(key, value)
        is Long -> args.putLong(key, value)
        is Boolean -> args.putBoolean(key, value)
        is Parcelable -> args.putParcelable(key, value)
        is Serializable -> args.putSerializable(key, value)
        else -> throw IllegalArgumentException("Argument ${key}: ${value::class.java.name} cannot go in a Bundle")
    }
}
