/*
 * Each constant except Nothing is one distinct bit, so flags combine with OR and test with AND.
 */
package net.valvarex.quote.sdk

/**
 * 证券标志：snapshot sym_flag 的各个位
 */
enum class SymbolFlag(val flag: Int) {
    /**
     * Zero, so testing it with AND always gives zero.
     */
    Nothing(0),
    AutoMatch(1),
    ShortSell(1 shl 1),
    Suspension(1 shl 2),
    TestStock(1 shl 3),
    IntraDayShortSell(1 shl 4),
    HaveFutures(1 shl 5),
    HaveOptions(1 shl 6),
    InSettleSystem(1 shl 7),
    Teletext(1 shl 8),
    VCM(1 shl 9),
    CAS(1 shl 10),
    CreditBuy(1 shl 11),
    ETF(1 shl 12),
    Delisting(1 shl 13),
    BeMarket(1 shl 14),
    Expired(1 shl 15)
}
