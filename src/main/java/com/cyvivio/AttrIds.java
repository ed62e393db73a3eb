package com.cyvivio;

/**
 * The attribute lists the custom views of com.cyvivio.app.widget read their XML attributes with
 * (declared in res/values/base.xml); each view reads its list by index.
 */
public final class AttrIds {
    public static final int[] UnderlineTextView = R.styleable.UnderlineTextView;
    public static final int[] StockIndexLayout = R.styleable.StockIndexLayout;
    public static final int[] CirclePagerGuideView = R.styleable.CirclePagerGuideView;
    public static final int[] RoundCornerImageView = R.styleable.RoundCornerImageView;
    public static final int[] StickyScrollView = R.styleable.StickyScrollView;
    public static final int[] NavigationMenu = R.styleable.NavigationMenu;
    public static final int[] ChatLinearLayout = R.styleable.ChatLinearLayout;
    public static final int[] ProportionView = R.styleable.ProportionView;
}
