/*
 * The kinds come in blocks that each open with a market constant (SH, SZ, HK, US), followed by
 * that market's sub-kinds.
 */
package net.valvarex.quote.sdk

/**
 * 证券种类
 */
enum class SymbolType {
    Unknown,
    SH, SZ, ShStock, ShTec, ShIndex, ShEtf, SzStock, SzGem, SzIndex, SzEtf, Bond, StateBond,
    HK, HkStock, HkIndex, HkETF, HkFuture, HkOption, CallPut, Call, Put, BullBear, Bull, Bear, InlineWarrant,
    US, UsStock, UsEtf, GlobalIndex, Future
}
