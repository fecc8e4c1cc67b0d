/*
 * Privacy statement that can travel through an Android Parcel. writeToParcel writes name, version
 * and text, and CREATOR rebuilds an instance by reading them back in the same order.
 */
package com.vallelix.module.data.model.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelable because the privacy-statement dialog receives it in its arguments.
 */
data class PrivacyStatementResponse(
    val name: String? = null,
    /** Sent back when the user accepts this statement. */
    val version: String? = null,
    val text: String? = null,
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel. Swapping two lines here would
     * swap the fields on the other side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(version)
        parcel.writeString(text)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PrivacyStatementResponse> {
            override fun createFromParcel(parcel: Parcel) =
                PrivacyStatementResponse(parcel.readString(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<PrivacyStatementResponse>(size)
        }
    }
}
