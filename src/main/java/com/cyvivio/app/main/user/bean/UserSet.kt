/*
 * Carries a mobile number, verification code and invite code between Android components as a
 * Parcelable.
 */
package com.cyvivio.app.main.user.bean

import android.os.Parcel
import android.os.Parcelable

data class UserSet(
        val mobile: String = "",
        val verificationCode: String = "",
        val inviteCode: String = ""
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them, and turns a null string into an empty
     * one.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    companion object CREATOR : Parcelable.Creator<UserSet> {
        override fun createFromParcel(parcel: Parcel) = UserSet(parcel)

        override fun newArray(size: Int) = arrayOfNulls<UserSet>(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeString(mobile)
        writeString(verificationCode)
        writeString(inviteCode)
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents() = 0
}
