package com.torradex.actioncards.sdk

/** Enum representing the interface style (light/dark mode) of the Android device.
 * @param LIGHT Represents a light interface style for Android devices.
 * @param DARK Represents a dark interface style for Android devices.
 * @param AUTOMATIC  Represents an automatic interface style change for Android devices.
 * */
enum class AACInterfaceStyle {
    LIGHT,
    DARK,
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes ordinal values.
     */
    AUTOMATIC
}
