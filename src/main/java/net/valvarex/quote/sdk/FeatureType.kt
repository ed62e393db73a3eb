/*
 * Two feature levels, NORMAL and ADVANCED, with no other data attached.
 */
package net.valvarex.quote.sdk

enum class FeatureType {
    NORMAL,
    ADVANCED
}
