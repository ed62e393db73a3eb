/*
 * Holds the calendar page's views. bind looks up the calendar and its two text views under a root
 * the caller has already inflated, in that order, and passes them with the root to the private
 * constructor. Since construction only goes through bind, and find throws on a missing view, every
 * built binding has all three views non-null. The fields are final and set once.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View binding for {@code R.layout.fragment_smart_investment_calendar}: the views the code uses, looked up by id.
 */
public final class FragmentSmartInvestmentCalendarBinding {
    private final View root;

    public final com.haibin.calendarview.CalendarView calendarView;
    public final android.widget.TextView tvMonthTitle;
    public final android.widget.TextView tvToSelectedDate;

    private FragmentSmartInvestmentCalendarBinding(View root, com.haibin.calendarview.CalendarView calendarView, android.widget.TextView tvMonthTitle, android.widget.TextView tvToSelectedDate) {
        this.root = root;
        this.calendarView = calendarView;
        this.tvMonthTitle = tvMonthTitle;
        this.tvToSelectedDate = tvToSelectedDate;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Looks up each view by id; throws NullPointerException naming the first id not found.
     */
    public static FragmentSmartInvestmentCalendarBinding bind(View rootView) {
        // A view that exists but is not a CalendarView fails here with ClassCastException, not in
        // find, because find's cast is unchecked.
        com.haibin.calendarview.CalendarView calendarView = find(rootView, R.id.calendarView);
        android.widget.TextView tvMonthTitle = find(rootView, R.id.tvMonthTitle);
        android.widget.TextView tvToSelectedDate = find(rootView, R.id.tvToSelectedDate);
        return new FragmentSmartInvestmentCalendarBinding(rootView, calendarView, tvMonthTitle, tvToSelectedDate);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View rootView, int id) {
        // Searches the root and all its descendants, so every id must lie inside this root.
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
