/*
 * A Parcelable with no fields: nothing is written, and each read yields a fresh empty instance.
 */
package com.xd.intl.payment.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * Handed back with a successful payment for the caller's purchase event.
 */
class XDGPurchaseEventParametersBean : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    companion object {
        /**
         * JvmField exposes CREATOR as the static field the Parcelable machinery looks up.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<XDGPurchaseEventParametersBean> {
            override fun createFromParcel(source: Parcel) = XDGPurchaseEventParametersBean()

            override fun newArray(size: Int) = arrayOfNulls<XDGPurchaseEventParametersBean>(size)
        }
    }
}
