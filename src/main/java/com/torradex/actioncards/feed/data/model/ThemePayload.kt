/*
 * Carries a light theme and an optional alternate set, and picks which one to show from the
 * current interface style. Callers set the style through updateInterfaceStyle, after which the
 * theme property resolves against it; the payload can also be parceled, including the chosen
 * style.
 */
package com.torradex.actioncards.feed.data.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import com.torradex.actioncards.sdk.AACInterfaceStyle
import com.torradex.actioncards.sdk.AACStreamContainer
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThemePayload(
    @Json(name = "theme") val lightTheme: Themes? = null,
    val alternate: AlternateTheme? = null,
    var interfaceStyle: AACInterfaceStyle = AACInterfaceStyle.LIGHT
) : Parcelable {

    /**
     * Falls back to lightTheme when no alternate exists, the style is not DARK, or the alternate
     * has no dark entry; only DARK with alternate.dark present yields the dark theme.
     */
    val theme: Themes?
        get() = alternate?.let {
            when (interfaceStyle) {
                AACInterfaceStyle.DARK -> alternate.dark ?: lightTheme
                else -> lightTheme
            }
        } ?: lightTheme

    /**
     * AUTOMATIC from the container is resolved here from the system dark-mode flag, so it is never
     * stored by this method; any other container style is copied as is.
     */
    fun updateInterfaceStyle(aacStreamContainer: AACStreamContainer, isSystemInDarkMode: Boolean) {
        val interfaceStyle = when (val containerStyle = aacStreamContainer.interfaceStyle) {
            AACInterfaceStyle.AUTOMATIC -> if (isSystemInDarkMode) {
                AACInterfaceStyle.DARK
            } else {
                AACInterfaceStyle.LIGHT
            }
            else -> containerStyle
        }
        this.interfaceStyle = interfaceStyle
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each optional field is preceded by a 1 or 0 presence flag, which createFromParcel reads
        // to decide whether an object follows.
        lightTheme?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        alternate?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        // The style travels by enum name and is rebuilt with valueOf, which throws if the name is
        // null or not a constant of AACInterfaceStyle.
        parcel.writeString(interfaceStyle.name)
    }

    companion object CREATOR : Parcelable.Creator<ThemePayload> {
        override fun createFromParcel(parcel: Parcel): ThemePayload = ThemePayload(
            lightTheme = if (parcel.readInt() != 0) parcelableCreator<Themes>().createFromParcel(parcel) else null,
            alternate = if (parcel.readInt() != 0) parcelableCreator<AlternateTheme>().createFromParcel(parcel) else null,
            interfaceStyle = AACInterfaceStyle.valueOf(parcel.readString()!!),
        )

        override fun newArray(size: Int): Array<ThemePayload?> = arrayOfNulls(size)
    }
}
