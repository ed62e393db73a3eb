/*
 * Base for table fragments whose column titles come from a string-array resource that the subclass
 * picks. loadDefaultTitles parses each entry, keeps its title, and fills two maps keyed by that
 * title. getTitleColumnWidth reads the first map and findTitleColumn reads the second, and each
 * falls back to the superclass. The sort tag is the subclass's array key.
 */
package com.cyvivio.app.main.market.block.ui;

import android.content.res.Resources;
import android.view.View;

import com.cyvivio.app.widget.quote.StockQuoteTableFragment;
import com.cyvivio.app.widget.quote.SortToggleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ViewUtils2;
import unnamed.NumberUtils;

public abstract class StringArrayListPage<G> extends StockQuoteTableFragment<G>
        implements SortToggleView.SortChangeListener, StockQuoteTableFragment.LoadListener
{

    /**
     * Filled by loadListItems from the first and second number inside each entry's brackets; both
     * stay null until the titles load, and lookups fall back to the superclass until then.
     */
    protected Map<String, Integer> primaryCodes;
    protected Map<String, Integer> secondaryCodes;

    @Override
    protected void initHeaderViews() {
        // do nothing
    }

    @Override
    public void bindCell(View cell, int position, G g, String s, boolean isFrozen) {
        // do nothing
    }

    protected abstract int getArrayResId();

    protected abstract String getArrayKey();

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    public int getHeight2() {
        return ViewUtils2.dpToPx(52);
    }


    /**
     * Every title cell is set ascending, whatever sortType is.
     */
    @Override
    protected void bindTitleCell(SortToggleView c, int sortType, int index) {
        c.setAscending(true);
    }

    @Override
    public void onFirstScroll(int step) {
        super.onFirstScroll(step);
    }

    @Override
    protected List<String> loadDefaultTitles() {
        return loadListItems();
    }

    @Override
    public void onSettled(int code) {
        super.onSettled(code);
    }

    @Override
    protected String getSortTag() {
        return getArrayKey();
    }

    /**
     * A title missing from the map yields null, and unboxing that null throws; the catch then
     * falls back to the superclass, just as a null map does.
     */
    @Override
    protected int findTitleColumn(String title, int defColumn) {
        try {
            if (secondaryCodes != null) {
                return secondaryCodes.get(title);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return super.findTitleColumn(title, defColumn);
    }

    @Override
    protected int getTitleColumnWidth(String title, int defColumn) {
        try {
            if (primaryCodes != null) {
                return primaryCodes.get(title);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return super.getTitleColumnWidth(title, defColumn);
    }

    // 条目格式："[primary,secondary]title"
    private List<String> loadListItems() {
        Resources r = getContext().getResources();
        String[] strArray = r.getStringArray(getArrayResId());
        List<String> strs = new ArrayList<>(strArray.length);

        // Both maps are replaced on each load, so titles from an earlier array do not linger.
        primaryCodes = new HashMap<>();
        secondaryCodes = new HashMap<>();

        for (String item : strArray) {
            int start = item.indexOf('[');
            int end = item.indexOf(']');
            int mid = item.indexOf(',');
            // Only the first '[', ']' and ',' count, and the comma must sit between the brackets.
            // Text before '[' is dropped, and the title is everything after ']', untrimmed;
            // "[120,3]Price" gives the title Price with 120 and 3. An entry failing this test is
            // kept whole.
            if (start != -1 && end != -1 && mid != -1 && mid > start && mid < end) {
                try {
                    String primar = item.substring(start + 1, mid);
                    String secondary = item.substring(mid + 1, end);
                    String title = item.substring(end + 1);

                    strs.add(title);
                    primaryCodes.put(title, NumberUtils.parseInt(primar.trim()));
                    secondaryCodes.put(title, NumberUtils.parseInt(secondary.trim()));
                }
                catch (Exception e) {
                    strs.add(item);
                }
            }
            else {
                strs.add(item);
            }

        }

        return strs;
    }

}
