/*
 * Lists the markets, blocks and individual indexes that quotes can be requested for, each as an
 * exchange id with an optional code. Entries without a code name a whole market or block, while
 * entries with a code name one instrument inside a market.
 */
package net.valvarex.quote.sdk

/**
 * marketId is not unique: several entries share 0, 1000, 2005, 30000 or 999. So a lookup by id
 * alone can match more than one entry, and the code is needed to tell them apart.
 */
enum class MarketBlock(
  val marketId: Int,
  val code: String = "",
  val isBlock: Boolean = false
) {
  SH_INDEX_MARKET(0),
  SH_A_STOCK_MARKET(1),
  SH_FUN_MARKET(3),
  SH_STATE_BOND_MARKET(4),
  SH_BOND_MARKET(5),
  SZ_KCB_MARKET(7),
  SZ_INDEX_MARKET(1000),
  SZ_A_STOCK_MARKET(1001),
  SZ_GEM_MARKET(1008),
  SZ_FUND_MARKET(1003),
  SZ_SME_BOARD_MARKET(1004),
  SZ_STATE_BOND_MARKET(1005),
  SZ_BOND_MARKET(1006),
  /**
   * The three entries with id 999 differ only by code ("101", "102", "103"), one each for HS, HK
   * and US.
   */
  HS_RISE_FALL_DIST_STOCK(999, code = "101", isBlock = true),
  /**
   * This shares id 0 with SH_INDEX_MARKET, and the code "000001" picks one index within that
   * market.
   */
  HS_SH_INDEX_STOCK(0, "000001"),
  HS_GEM_INDEX_STOCK(1000, "399006"),
  HS_SZ_INDEX_STOCK(1000, "399001"),
  HS_HS300_STOCK(0, "000300"),
  HS_KC50_STOCK(0, "000688"),
  HS_SZ_ZXB_STOCK(1000, "399005"),
  HS_SH_INDEX50_STOCK(0, "000016"),
  HK_MAIN_BOARD_MARKET(2002),
  HK_GEM_MARKET(2031),
  HK_RED_SHIP_BLOCK(35000, isBlock = true),
  HK_BLUE_SHIP_BLOCK(34000, isBlock = true),
  HK_H_SHARE_H_BLOCK(36000, isBlock = true),
  HK_GGT_SH_BLOCK(8300, isBlock = true),
  HK_GGT_SZ_BLOCK(8600, isBlock = true),
  HK_HGT_BLOCK(8400, isBlock = true),
  HK_SGT_BLOCK(8500, isBlock = true),
  HK_WARRANT(2003),
  HK_BULL_BEAR(2004),
  HK_INDEX(2005),
  HK_OPTION(2007),
  HK_FUND(2032),
  HK_FUND2(2034),
  HK_BOND_MARKET(2033),
  HK_FOREX(33000),
  /**
   * These arguments are positional, so "102" is the code and true is isBlock, the same as the
   * named form used above.
   */
  HK_RISE_FALL_DIST_STOCK(999, "102", true),
  /**
   * HK and US index codes are text symbols, not the numeric codes used for the HS indexes.
   */
  HK_HSI_STOCK(2005, "HSI"),
  HK_HSCEI_STOCK(2005, "HSCEI"),
  HK_HSTECH_STOCK(2005, "HSTECH"),
  HK_GEM_STOCK(2005, "GEM"),
  HK_HSCACI_STOCK(2005, "HSCACI"),
  HK_VHSI_STOCK(2005, "VHSI"),
  HK_HSCCI_STOCK(2005, "HSCCI"),
  US_NDAQ_EXCHANGE(47000),
  US_NDAQ_EXCHANGE2(48000),
  US_NDAQ_EXCHANGE3(49000),
  US_NY_EXCHANGE(50000),
  US_NY_EXCHANGE2(52000),
  US_EXCHANGE(51000),
  US_BATS_EXCHANGE(53000),
  US_INVESTOR_EXCHANGE(54000),
  US_ETF_BLOCK(42000, isBlock = true),
  US_FOREX(32000),
  US_INDEX_MARKET(30000),
  US_CN_STOCK_BLOCK(37000, isBlock = true),
  US_RISE_FALL_DIST_STOCK(999, "103", true),
  US_SP500_STOCK(30000, "SPI")
}
