/*
 * Wraps a DZQueryAhAdr response. It maps reqType to an AhAdrRequestType and wraps each of the a,
 * hk and adr parts in an AhAdrInfo. A side stays null when its source part is absent.
 */
package net.valvarex.quote.sdk.entity

import dz.app.quote.bean.DZQueryAhAdr

class AhAdr(data: DZQueryAhAdr) {

    val ahAdrRequestType: AhAdrRequestType

    val hsInfo: AhAdrInfo?
    val hkInfo: AhAdrInfo?
    val adrInfo: AhAdrInfo?

    init {
        ahAdrRequestType = getRequestType(data.reqType)
        hsInfo = if (data.a == null) null else AhAdrInfo(data.a)
        hkInfo = if (data.hk == null) null else AhAdrInfo(data.hk)
        adrInfo = if (data.adr == null) null else AhAdrInfo(data.adr)
    }

    /**
     * Matching is exact and case-sensitive, so any other value gives UNKNOWN.
     */
    private fun getRequestType(type: String): AhAdrRequestType {
        return when(type) {
            "a" -> AhAdrRequestType.HS
            "hk" -> AhAdrRequestType.HK
            "adr" -> AhAdrRequestType.ADR
            else -> AhAdrRequestType.UNKNOWN
        }
    }

    override fun toString(): String {
        return "AhAdr[$ahAdrRequestType, a=$hsInfo, hk=$hkInfo, adr=$adrInfo]"
    }
}
