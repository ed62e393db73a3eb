package com.cyvivio.app.main.market.quotation;

/**
 * Interface fields are implicitly static final, but the SimpleStock objects are shared instances.
 * A Subscription created with pushType > 0 overwrites their pushType for every user.
 */
public interface IndexStocks {

    SimpleStock shanghaiIndex = new SimpleStock(0, "000001");

    SimpleStock shenzhenComponent = new SimpleStock(1000, "399001");

    SimpleStock chiNextIndex = new SimpleStock(1000, "399006");

    SimpleStock smeCompositeIndex = new SimpleStock(1000, "399005");

    SimpleStock csi300Shenzhen = new SimpleStock(1000, "399300");

    SimpleStock star50Index = new SimpleStock(0, "000688");

    SimpleStock csi300Shanghai = new SimpleStock(0, "000300");


    SimpleStock zdBlockIndex = new SimpleStock(57009, "ZDIBK-001");

    SimpleStock bjBeijing50Index = new SimpleStock(5000, "899050");

    SimpleStock HS_SHSZI = shanghaiIndex;

    SimpleStock HS_SZSZI = shenzhenComponent;

    SimpleStock HS_SZGEM = chiNextIndex;

    SimpleStock HS_KCB50 = star50Index;

    SimpleStock HS_BZ50 = bjBeijing50Index;

    SimpleStock HS_ZDIBK001 = zdBlockIndex;

    /**
     * Index boards whose constituent list is requested from another market (see
     * SymbolBoardFragment): ChiNext lists the ChiNext market, the SME index the SME board, the
     * STAR 50 the STAR board, the Beijing 50 the Beijing stocks.
     */
    SimpleStock hShareIndex = chiNextIndex;

    SimpleStock ahShareIndex = smeCompositeIndex;

    SimpleStock secondBoardIndex = star50Index;

    SimpleStock usMainIndex = bjBeijing50Index;

    /**
     * The CSI 300 opens its own constituent list, requested under its Shenzhen code.
     */
    SimpleStock singleListIndex = csi300Shanghai;

    SimpleStock singleListStock = csi300Shenzhen;

}
