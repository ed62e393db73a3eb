/*
 * Holds id arrays and index constants for reading styled attributes, as RoundCornerImageView does
 * by passing roundCornerStyleable to obtainStyledAttributes and reading slots through the corner
 * and shape constants. Each indexOfAttrN constant is the position of the id N inside the one
 * styleable array that contains it. For example, indexOfAttr2130970254 is 22 because 2130970254
 * sits at slot 22 of styleable2130970232. Every array lists its ids in ascending order, so adding
 * an id means inserting it in order and shifting each later index constant of that array. The
 * lower block re-exports arrays and indices from the generated R.styleable under shorter names.
 */
package net.valvarex.widget;

/**
 * Final, and every member is static, so values are read directly as AttrIds.name.
 */
public final class AttrIds {
    /**
     * Index into styleable2130969683: slot 4 holds 2130969687, counted from 2130969683 at slot 0.
     */
    public static final int indexOfAttr2130969687 = 4;
    /**
     * Index into styleable2130970232, whose ids are consecutive, so each index there equals the id
     * minus 2130970232, here 0.
     */
    public static final int indexOfAttr2130970232 = 0;
    /**
     * Index into styleable2130970903: 2130970910 - 2130970903 = 7.
     */
    public static final int indexOfAttr2130970910 = 7;
    public static final int indexOfAttr2130969688 = 5;
    public static final int indexOfAttr2130970233 = 1;
    public static final int indexOfAttr2130970911 = 8;
    public static final int indexOfAttr2130969689 = 6;
    public static final int indexOfAttr2130970234 = 2;
    public static final int indexOfAttr2130970912 = 9;
    public static final int indexOfAttr2130969690 = 7;
    public static final int indexOfAttr2130970235 = 3;
    public static final int indexOfAttr2130970913 = 10;
    public static final int indexOfAttr2130969691 = 8;
    public static final int indexOfAttr2130970236 = 4;
    public static final int indexOfAttr2130969692 = 9;
    public static final int indexOfAttr2130970237 = 5;
    /**
     * Position of the bottom-left radius in roundCornerStyleable; initAttributes reads it with
     * getDimensionPixelOffset, so it must stay 0 while the array keeps its current order.
     */
    public static final int cornerBottomLeft = 0;
    public static final int indexOfAttr2130969693 = 10;
    public static final int indexOfAttr2130970238 = 6;
    /**
     * Top-left radius slot, 1 in roundCornerStyleable.
     */
    public static final int cornerTopLeft = 1;
    public static final int indexOfAttr2130969694 = 11;
    public static final int indexOfAttr2130970239 = 7;
    /**
     * Default radius slot; RoundCornerImageView applies it to any corner whose own value is 0.
     */
    public static final int cornerDefault = 2;
    public static final int indexOfAttr2130969695 = 12;
    public static final int indexOfAttr2130970240 = 8;
    /**
     * Bottom-right radius slot in roundCornerStyleable.
     */
    public static final int cornerBottomRight = 3;
    public static final int indexOfAttr2130969696 = 13;
    public static final int indexOfAttr2130970241 = 9;
    /**
     * Top-right radius slot; slot 5 of roundCornerStyleable has no named constant here.
     */
    public static final int cornerTopRight = 4;
    public static final int indexOfAttr2130969697 = 14;
    public static final int indexOfAttr2130970242 = 10;
    /**
     * Slot 6, the last of the seven entries in roundCornerStyleable, read with getInt as the shape
     * and defaulting to 1 when unset.
     */
    public static final int shapeAttr = 6;
    public static final int indexOfAttr2130969698 = 15;
    public static final int indexOfAttr2130970243 = 11;
    public static final int indexOfAttr2130969699 = 16;
    public static final int indexOfAttr2130970244 = 12;
    /**
     * Index into styleable2130971660, which holds 13 consecutive ids, so its indices run from 0 to
     * 12.
     */
    public static final int indexOfAttr2130971660 = 0;
    public static final int indexOfAttr2130969700 = 17;
    public static final int indexOfAttr2130970245 = 13;
    public static final int indexOfAttr2130971661 = 1;
    public static final int indexOfAttr2130969701 = 18;
    public static final int indexOfAttr2130970246 = 14;
    public static final int indexOfAttr2130971662 = 2;
    public static final int indexOfAttr2130969702 = 19;
    public static final int indexOfAttr2130970247 = 15;
    public static final int indexOfAttr2130971663 = 3;
    public static final int indexOfAttr2130969703 = 20;
    public static final int indexOfAttr2130970248 = 16;
    public static final int indexOfAttr2130971664 = 4;
    public static final int indexOfAttr2130969704 = 21;
    public static final int indexOfAttr2130970249 = 17;
    public static final int indexOfAttr2130971665 = 5;
    public static final int indexOfAttr2130969705 = 22;
    public static final int indexOfAttr2130970250 = 18;
    public static final int indexOfAttr2130971666 = 6;
    public static final int indexOfAttr2130969706 = 23;
    public static final int indexOfAttr2130970251 = 19;
    public static final int indexOfAttr2130971667 = 7;
    public static final int indexOfAttr2130969707 = 24;
    /**
     * Slot 22 of styleable2130970232, counted past 2130970252 and 2130970253 at slots 20 and 21.
     */
    public static final int indexOfAttr2130970254 = 22;
    public static final int indexOfAttr2130971668 = 8;
    public static final int indexOfAttr2130969708 = 25;
    public static final int indexOfAttr2130970255 = 23;
    public static final int indexOfAttr2130971669 = 9;
    public static final int indexOfAttr2130969709 = 26;
    public static final int indexOfAttr2130970256 = 24;
    public static final int indexOfAttr2130971670 = 10;
    public static final int indexOfAttr2130970257 = 25;
    public static final int indexOfAttr2130971671 = 11;
    /**
     * Slot 0 of styleable2130969934; that array's ids have gaps, so its indices count entries, not
     * id differences.
     */
    public static final int indexOfAttr2130969934 = 0;
    public static final int indexOfAttr2130970258 = 26;
    public static final int indexOfAttr2130971672 = 12;
    /**
     * 2130969944 is slot 1 even though it lies 10 above 2130969934.
     */
    public static final int indexOfAttr2130969944 = 1;
    public static final int indexOfAttr2130970259 = 27;
    public static final int indexOfAttr2130969945 = 2;
    public static final int indexOfAttr2130970260 = 28;
    /**
     * Slot 0 of the two-entry styleable2130971674.
     */
    public static final int indexOfAttr2130971674 = 0;
    /**
     * Slot 0 of styleable2130968892, another array with gaps: 2130969894 is slot 4 and 2130970892
     * is slot 5.
     */
    public static final int indexOfAttr2130968892 = 0;
    public static final int indexOfAttr2130969946 = 3;
    public static final int indexOfAttr2130970261 = 29;
    public static final int indexOfAttr2130971675 = 1;
    public static final int indexOfAttr2130968895 = 1;
    public static final int indexOfAttr2130969947 = 4;
    public static final int indexOfAttr2130970262 = 30;
    public static final int indexOfAttr2130969028 = 2;
    public static final int indexOfAttr2130969959 = 5;
    public static final int indexOfAttr2130970263 = 31;
    public static final int indexOfAttr2130969074 = 3;
    public static final int indexOfAttr2130969963 = 6;
    public static final int indexOfAttr2130970264 = 32;
    public static final int indexOfAttr2130969894 = 4;
    public static final int indexOfAttr2130969964 = 7;
    public static final int indexOfAttr2130970265 = 33;
    /**
     * The last entry of styleable2130968892 lies in a far higher id range but is still slot 5.
     */
    public static final int indexOfAttr2130970892 = 5;
    public static final int indexOfAttr2130970266 = 34;
    /**
     * Slot 0 of styleable2130970171, which holds 19 consecutive ids.
     */
    public static final int indexOfAttr2130970171 = 0;
    public static final int indexOfAttr2130970267 = 35;
    /**
     * Slot 0 of styleable2130968862, 13 consecutive ids ending at 2130968874.
     */
    public static final int indexOfAttr2130968862 = 0;
    public static final int indexOfAttr2130970172 = 1;
    public static final int indexOfAttr2130970268 = 36;
    public static final int indexOfAttr2130968863 = 1;
    public static final int indexOfAttr2130970173 = 2;
    public static final int indexOfAttr2130970269 = 37;
    public static final int indexOfAttr2130968864 = 2;
    public static final int indexOfAttr2130970174 = 3;
    /**
     * Slot 39 of styleable2130970232, right after 2130970270 at slot 38.
     */
    public static final int indexOfAttr2130970271 = 39;
    public static final int indexOfAttr2130968865 = 3;
    public static final int indexOfAttr2130970175 = 4;
    public static final int indexOfAttr2130970272 = 40;
    public static final int indexOfAttr2130968866 = 4;
    public static final int indexOfAttr2130970176 = 5;
    public static final int indexOfAttr2130970273 = 41;
    public static final int indexOfAttr2130968867 = 5;
    public static final int indexOfAttr2130970177 = 6;
    public static final int indexOfAttr2130970274 = 42;
    public static final int indexOfAttr2130968868 = 6;
    public static final int indexOfAttr2130970178 = 7;
    public static final int indexOfAttr2130970275 = 43;
    public static final int indexOfAttr2130968869 = 7;
    public static final int indexOfAttr2130970179 = 8;
    public static final int indexOfAttr2130970276 = 44;
    public static final int indexOfAttr2130968870 = 8;
    /**
     * Slot 10 of styleable2130970171; slot 9 holds 2130970180.
     */
    public static final int indexOfAttr2130970181 = 10;
    public static final int indexOfAttr2130970277 = 45;
    public static final int indexOfAttr2130968871 = 9;
    public static final int indexOfAttr2130970182 = 11;
    public static final int indexOfAttr2130970278 = 46;
    public static final int indexOfAttr2130968872 = 10;
    public static final int indexOfAttr2130970183 = 12;
    public static final int indexOfAttr2130968873 = 11;
    public static final int indexOfAttr2130970184 = 13;
    /**
     * Slot 0 of styleable2130970903, whose 11 ids end with 2130970913 at slot 10.
     */
    public static final int indexOfAttr2130970903 = 0;
    public static final int indexOfAttr2130968874 = 12;
    public static final int indexOfAttr2130970185 = 14;
    public static final int indexOfAttr2130970904 = 1;
    public static final int indexOfAttr2130970186 = 15;
    public static final int indexOfAttr2130970905 = 2;
    /**
     * Slot 0 of styleable2130969683, 27 consecutive ids, so its indices reach 26.
     */
    public static final int indexOfAttr2130969683 = 0;
    public static final int indexOfAttr2130970187 = 16;
    public static final int indexOfAttr2130970906 = 3;
    public static final int indexOfAttr2130969684 = 1;
    public static final int indexOfAttr2130970188 = 17;
    public static final int indexOfAttr2130970907 = 4;
    public static final int indexOfAttr2130969685 = 2;
    public static final int indexOfAttr2130970189 = 18;
    public static final int indexOfAttr2130970908 = 5;
    public static final int indexOfAttr2130969686 = 3;
    public static final int indexOfAttr2130970909 = 6;
    /**
     * Six ascending ids from separate ranges; the index constants for them run from 0 to 5 in this
     * order.
     */
    public static final int[] styleable2130968892 = new int[]{2130968892, 2130968895, 2130969028, 2130969074, 2130969894, 2130970892};
    /**
     * 13 consecutive ids; slot i holds 2130968862 + i.
     */
    public static final int[] styleable2130968862 = new int[]{2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874};
    /**
     * 27 ids; slot i holds 2130969683 + i, so slot 4 is 2130969687.
     */
    public static final int[] styleable2130969683 = new int[]{2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709};
    /**
     * Eight ascending ids with gaps; the indexOfAttr constants above give each one's slot.
     */
    public static final int[] styleable2130969934 = new int[]{2130969934, 2130969944, 2130969945, 2130969946, 2130969947, 2130969959, 2130969963, 2130969964};
    /**
     * 19 consecutive ids, with 2130970171 + i at slot i.
     */
    public static final int[] styleable2130970171 = new int[]{2130970171, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176, 2130970177, 2130970178, 2130970179, 2130970180, 2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187, 2130970188, 2130970189};
    /**
     * 47 consecutive ids from 2130970232 to 2130970278, so slots 0 to 46; slot 22 is 2130970254.
     */
    public static final int[] styleable2130970232 = new int[]{2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246, 2130970247, 2130970248, 2130970249, 2130970250, 2130970251, 2130970252, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970260, 2130970261, 2130970262, 2130970263, 2130970264, 2130970265, 2130970266, 2130970267, 2130970268, 2130970269, 2130970270, 2130970271, 2130970272, 2130970273, 2130970274, 2130970275, 2130970276, 2130970277, 2130970278};
    /**
     * 11 consecutive ids, slots 0 to 10.
     */
    public static final int[] styleable2130970903 = new int[]{2130970903, 2130970904, 2130970905, 2130970906, 2130970907, 2130970908, 2130970909, 2130970910, 2130970911, 2130970912, 2130970913};
    /**
     * Passed by RoundCornerImageView.initAttributes to obtainStyledAttributes; the corner and
     * shape constants above are positions in this order, so reordering the array silently changes
     * which value each constant reads.
     */
    public static final int[] roundCornerStyleable = new int[]{2130970080, 2130970081, 2130971020, 2130971069, 2130971070, 2130971073, 2130971676};
    /**
     * 13 consecutive ids; slot i holds 2130971660 + i.
     */
    public static final int[] styleable2130971660 = new int[]{2130971660, 2130971661, 2130971662, 2130971663, 2130971664, 2130971665, 2130971666, 2130971667, 2130971668, 2130971669, 2130971670, 2130971671, 2130971672};
    /**
     * Two ids, at slots 0 and 1.
     */
    public static final int[] styleable2130971674 = new int[]{2130971674, 2130971675};
    // named lists and indices of the declare-styleables in res/values/base.xml
    public static final int[] loginTextView = R.styleable.LoginTextView;
    /**
     * Index into loginTextView for the label text; like every alias below, its value comes from
     * the generated R.styleable, so it follows the declare-styleable order with no renumbering by
     * hand.
     */
    public static final int labelText = R.styleable.LoginTextView_ltv_labelText;
    public static final int labelTextSize = R.styleable.LoginTextView_ltv_labelTextSize;
    public static final int labelTextColor = R.styleable.LoginTextView_ltv_labelTextColor;
    public static final int labelLink = R.styleable.LoginTextView_ltv_labelLink;
    public static final int labelIcon = R.styleable.LoginTextView_ltv_labelIcon;
    public static final int labelIconPadding = R.styleable.LoginTextView_ltv_labelIconPadding;
    /**
     * Top-label group; each name drops the ltv_ prefix of its R field.
     */
    public static final int topLabelText = R.styleable.LoginTextView_ltv_topLabelText;
    public static final int topLabelTextSize = R.styleable.LoginTextView_ltv_topLabelTextSize;
    public static final int topLabelTextColor = R.styleable.LoginTextView_ltv_topLabelTextColor;
    public static final int topLabelLink = R.styleable.LoginTextView_ltv_topLabelLink;
    /**
     * Divider attributes of LoginTextView.
     */
    public static final int dividerColor = R.styleable.LoginTextView_ltv_dividerColor;
    public static final int dividerMargin = R.styleable.LoginTextView_ltv_dividerMargin;
    /**
     * Error-text attributes of LoginTextView.
     */
    public static final int errorTextSize = R.styleable.LoginTextView_ltv_errorTextSize;
    public static final int errorTextColor = R.styleable.LoginTextView_ltv_errorTextColor;
    public static final int errorLink = R.styleable.LoginTextView_ltv_errorLink;
    public static final int errorPaddingTop = R.styleable.LoginTextView_ltv_errorPaddingTop;
    public static final int editTextSize = R.styleable.LoginTextView_ltv_editTextSize;
    public static final int editTextColor = R.styleable.LoginTextView_ltv_editTextColor;
    public static final int editLink = R.styleable.LoginTextView_ltv_editLink;
    public static final int editPaddingHorizontal = R.styleable.LoginTextView_ltv_editPaddingHorizontal;
    /**
     * This hint belongs to LoginTextView; CustomEditView's is CustomEditView_hint, because two
     * fields in one class cannot share a name.
     */
    public static final int hint = R.styleable.LoginTextView_ltv_hint;
    public static final int hintColor = R.styleable.LoginTextView_ltv_hintColor;
    public static final int sendTextSize = R.styleable.LoginTextView_ltv_sendTextSize;
    /**
     * send2TextSize is a separate attribute from sendTextSize, with its own R index.
     */
    public static final int send2TextSize = R.styleable.LoginTextView_ltv_send2TextSize;
    public static final int sendTextColor = R.styleable.LoginTextView_ltv_sendTextColor;
    public static final int sendLink = R.styleable.LoginTextView_ltv_sendLink;
    public static final int sendText = R.styleable.LoginTextView_ltv_sendText;
    public static final int resendText = R.styleable.LoginTextView_ltv_resendText;
    public static final int sendTextColorStateList = R.styleable.LoginTextView_ltv_sendTextColorStateList;
    /**
     * Code-entry attributes of LoginTextView.
     */
    public static final int codeTextSize = R.styleable.LoginTextView_ltv_codeTextSize;
    public static final int codeTextColor = R.styleable.LoginTextView_ltv_codeTextColor;
    public static final int codeText = R.styleable.LoginTextView_ltv_codeText;
    public static final int codeStyle = R.styleable.LoginTextView_ltv_codeStyle;
    public static final int codeLength = R.styleable.LoginTextView_ltv_codeLength;
    public static final int codeBg = R.styleable.LoginTextView_ltv_codeBg;
    public static final int codeIcon = R.styleable.LoginTextView_ltv_codeIcon;
    /**
     * Icon drawables of LoginTextView.
     */
    public static final int clearIcon = R.styleable.LoginTextView_ltv_clearIcon;
    public static final int showPasswordIcon = R.styleable.LoginTextView_ltv_showPasswordIcon;
    public static final int hidePasswordIcon = R.styleable.LoginTextView_ltv_hidePasswordIcon;
    public static final int moreIcon = R.styleable.LoginTextView_ltv_moreIcon;
    /**
     * Guideline and padding attributes of LoginTextView.
     */
    public static final int guidelineBegin = R.styleable.LoginTextView_ltv_guidelineBegin;
    public static final int guidelineOffset = R.styleable.LoginTextView_ltv_guidelineOffset;
    public static final int contentPaddingEnd = R.styleable.LoginTextView_ltv_contentPaddingEnd;
    public static final int viewType = R.styleable.LoginTextView_ltv_viewType;
    /**
     * Holds the same array object as R.styleable.CustomEditView, since only the reference is
     * assigned; the indices below point into it.
     */
    public static final int[] CustomEditView = R.styleable.CustomEditView;
    /**
     * Generic names such as textColor and textSize belong to CustomEditView, not LoginTextView.
     */
    public static final int textColor = R.styleable.CustomEditView_cev_textColor;
    public static final int textSize = R.styleable.CustomEditView_cev_textSize;
    public static final int selectedTextSize = R.styleable.CustomEditView_cev_selectedTextSize;
    public static final int hintTextColor = R.styleable.CustomEditView_cev_hintTextColor;
    public static final int backgroundResId = R.styleable.CustomEditView_cev_backgroundResId;
    public static final int cursorDrawableResId = R.styleable.CustomEditView_cev_cursorDrawableResId;
    /**
     * Cell size and count attributes of CustomEditView.
     */
    public static final int cellHeight = R.styleable.CustomEditView_cev_cellHeight;
    public static final int cellWidth = R.styleable.CustomEditView_cev_cellWidth;
    public static final int cellCount = R.styleable.CustomEditView_cev_cellCount;
    public static final int normalFontName = R.styleable.CustomEditView_cev_normalFontName;
    public static final int selectedFontName = R.styleable.CustomEditView_cev_selectedFontName;
    public static final int layoutMode = R.styleable.CustomEditView_cev_layoutMode;
    public static final int CustomEditView_hint = R.styleable.CustomEditView_cev_hint;
    /**
     * TabsView aliases keep the full R field name after the TabsView_ prefix.
     */
    public static final int[] tabsView = R.styleable.TabsView;
    public static final int tabsViewGroupBackground = R.styleable.TabsView_tabsViewGroupBackground;
    public static final int tabsViewTabBackground = R.styleable.TabsView_tabsViewTabBackground;
    public static final int tabsViewTabSelectedBackground = R.styleable.TabsView_tabsViewTabSelectedBackground;
    public static final int tabsViewGroupPadding = R.styleable.TabsView_tabsViewGroupPadding;
    public static final int tabsViewCornerRadius = R.styleable.TabsView_tabsViewCornerRadius;
    public static final int tabsViewTabHeight = R.styleable.TabsView_tabsViewTabHeight;
    public static final int tabsViewTabWidth = R.styleable.TabsView_tabsViewTabWidth;
    public static final int tabsViewTextSize = R.styleable.TabsView_tabsViewTextSize;
    public static final int tabsViewSelectedTextSize = R.styleable.TabsView_tabsViewSelectedTextSize;
    public static final int tabsViewTextColor = R.styleable.TabsView_tabsViewTextColor;
    public static final int tabsViewFont = R.styleable.TabsView_tabsViewFont;
    public static final int tabsViewSelectedFont = R.styleable.TabsView_tabsViewSelectedFont;
    public static final int tabsViewTitles = R.styleable.TabsView_tabsViewTitles;
    /**
     * Two font-name indices into typefaceTextView, one normal and one selected.
     */
    public static final int[] typefaceTextView = R.styleable.TypefaceTextView;
    public static final int typefaceTextViewAssetOtfName = R.styleable.TypefaceTextView_typefaceTextViewAssetOtfName;
    public static final int typefaceTextViewAssetOtfNameSelected = R.styleable.TypefaceTextView_typefaceTextViewAssetOtfNameSelected;
    /**
     * CirclePagerGuideView aliases use a CirclePagerGuideView_ prefix in place of cpgv_.
     */
    public static final int[] CirclePagerGuideView = R.styleable.CirclePagerGuideView;
    public static final int CirclePagerGuideView_currentPage = R.styleable.CirclePagerGuideView_cpgv_currentPage;
    public static final int CirclePagerGuideView_normalColor = R.styleable.CirclePagerGuideView_cpgv_normalColor;
    public static final int CirclePagerGuideView_pageCount = R.styleable.CirclePagerGuideView_cpgv_pageCount;
    public static final int CirclePagerGuideView_selectedColor = R.styleable.CirclePagerGuideView_cpgv_selectedColor;
    public static final int CirclePagerGuideView_dotSpacing = R.styleable.CirclePagerGuideView_cpgv_dotSpacing;
    public static final int CirclePagerGuideView_dotRadius = R.styleable.CirclePagerGuideView_cpgv_dotRadius;
}
