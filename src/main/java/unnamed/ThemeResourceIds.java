/*
 * Groups fixed integer constants for theme mode, language, font size and layout choices, plus
 * integer arrays grouped by widget kind; nothing here computes or changes state.
 */
package unnamed;

public final class ThemeResourceIds {
    /**
     * Theme modes run from 0 to 8, while ThemeUtil compares its stored theme setting against raw
     * numbers rather than these names.
     */
    public static final int themeModeDefault = 0;
    public static final int themeModeLight = 1;
    public static final int themeModeDark = 2;
    public static final int themeModeRed = 3;
    public static final int themeModeGreen = 4;
    public static final int themeModeBlue = 5;
    public static final int themeModeSix = 6;
    public static final int themeModeSeven = 7;
    public static final int themeModeEight = 8;

    /**
     * These language values 0 to 3 are not the 5, 6 and 7 that ThemeUtil stores and reads as
     * language settings.
     */
    public static final int languageDefault = 0;
    public static final int languageSimplified = 1;
    public static final int languageTraditional = 2;
    public static final int languageSystem = 3;

    /**
     * Font sizes start at 1, and ThemeUtil.getFontSize falls back to 2, the value of fontMedium.
     */
    public static final int fontSmall = 1;
    public static final int fontMedium = 2;
    public static final int fontLarge = 3;

    /**
     * layoutDefault and layoutFlag share the value 0, so a stored layout value cannot tell them
     * apart.
     */
    public static final int layoutDefault = 0;
    public static final int layoutFlag = 0;
    public static final int layoutAlt = 1;

    public static final int[] toolbarAttrs = new int[]{
            16842960,
            2130969086,
            2130969251,
            2130969261,
            2130969984,
            2130970933,
            2130970934,
            2130970935,
            2130970936
    };

    public static final int[] checkBoxAttrs = new int[]{
            16842755,
            16843245,
            2130968658,
            2130970797
    };

    public static final int[] recyclerAttrs = new int[]{
            16844014,
            2130968576,
            2130970729,
            2130971686
    };

    public static final int[] progressAttrs = new int[]{
            2130971212
    };

    public static final int[] textAttrs = new int[]{
            16842753,
            16842960
    };
}
