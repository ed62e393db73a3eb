/*
 * Holds one record decoded from JSON by Gson, with each constructor property bound by
 * @SerializedName to a JSON key spelled exactly like the property, so renaming a property leaves
 * its key unchanged and changing a key string breaks the mapping for that property alone. The
 * class has no logic of its own: it is filled by deserialization and then read or updated through
 * its mutable properties. Every property is nullable except tuyereScoreRank, so callers must
 * handle null for every other value, whether the key was absent or sent as JSON null.
 */
package com.cyvivio.app.main.api.entity

import com.google.gson.annotations.SerializedName

/**
 * Because the class has no no-argument constructor, Gson typically creates the instance without
 * running the Kotlin constructor and then sets the fields, so the constructor's null checks never
 * run. An absent key therefore leaves a nullable property null, while the non-null Int
 * tuyereScoreRank falls back to 0; a response that omits it cannot be told apart from a real rank
 * of 0. As a data class, equals, hashCode, toString and copy cover every constructor property.
 * Because all properties are var, changing one after an instance is stored in a HashSet or used as
 * a HashMap key changes its hash and can make it unfindable there.
 */
data class CoreHotspotRecentDayBean(@SerializedName("block10DayRr")
                                             var block10DayRr: Double?,
                                         @SerializedName("block3DayRr")
                                             var block3DayRr: Double?,
                                         @SerializedName("block5DayRr")
                                             var block5DayRr: Double?,
                                         @SerializedName("blockAmount")
                                             var blockAmount: Double?,
                                         @SerializedName("blockCode")
                                             var blockCode: String?,
                                         @SerializedName("blockEid")
                                             var blockEid: Int?,
                                         @SerializedName("blockId")
                                             var blockId: Int?,
                                         @SerializedName("blockMainNetAmount")
                                             var blockMainNetAmount: Double?,
                                         @SerializedName("blockMid")
                                             var blockMid: Int?,
                                         @SerializedName("blockName")
                                             var blockName: String?,
                                         @SerializedName("blockRr")
                                             var blockRr: Double?,
                                         @SerializedName("blockTag1")
                                             var blockTag1: Boolean?,
                                         @SerializedName("blockTag2")
                                             var blockTag2: Boolean?,
                                         @SerializedName("blockTypeName")
                                             var blockTypeName: String?,
                                         @SerializedName("fallCount")
                                             var fallCount: Int?,
                                         @SerializedName("keepCount")
                                             var keepCount: Int?,
                                         @SerializedName("limUp1C")
                                             var limUp1C: Int?,
                                         @SerializedName("limUp2C")
                                             var limUp2C: Int?,
                                         @SerializedName("limUp3C")
                                             var limUp3C: Int?,
                                         @SerializedName("limUp4C")
                                             var limUp4C: Int?,
                                         @SerializedName("limUpCondsCount")
                                             var limUpCondsCount: Int?,
                                         @SerializedName("limUpCount")
                                             var limUpCount: Int?,
                                         @SerializedName("limUpTopC")
                                             var limUpTopC: Int?,
                                         @SerializedName("limUpTopDepth")
                                             var limUpTopDepth: Int?,
                                         @SerializedName("recentUpCounts")
                                             var recentUpCounts: Int?,
                                         @SerializedName("riseCount")
                                             var riseCount: Int?,
                                         @SerializedName("riseCountR")
                                             var riseCountR: Double?,
                                         @SerializedName("stockCount")
                                             var stockCount: Int?,
                                         @SerializedName("tuyereFlag")
                                             var tuyereFlag: Boolean?,
                                         @SerializedName("tuyereScore")
                                             var tuyereScore: Double?,
                                         @SerializedName("tuyereScoreRank")
                                             var tuyereScoreRank: Int)
