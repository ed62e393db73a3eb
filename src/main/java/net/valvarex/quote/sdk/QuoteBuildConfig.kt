package net.valvarex.quote.sdk

object QuoteBuildConfig {

    // The build-time feature set is compared against the normal one
    fun getFeatureType(): FeatureType {
        return FeatureType.NORMAL.let {
            // The two literals always differ, so ADVANCED is always returned.
            return if ("ADVANCED" != "NORMAL") FeatureType.ADVANCED else it
        }
    }

    fun getBuildType(): String {
        return "release"
    }
}
