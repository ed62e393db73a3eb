/*
 * Inflates an indicator bar for a chart once and holds an icon view inside it. Icon taps are
 * reported to a ModeListener as mode 3. show, hide and setIconVisible change visibility only after
 * inflation.
 */
package com.cyvivio.app.main.market.chart.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvivio.app.R;

public class IndexInChartHandler {
    private final Context context;

    /**
     * Read only on the first getView, so set it before then and use setIconVisible afterwards.
     */
    public boolean showIcon; //是否显示出图标

    private boolean inflated = false;

    private View rootView, iconHolder;
    public ImageView iconView;

    private ModeListener listener;

    public IndexInChartHandler(Context context) {
        this.context = context;
    }

    private void onIconClick(View v) {
        if(listener != null){
            // With no listener set, taps do nothing.
            listener.onModeSelected(3);
        }
    }

    public View getView() {
        // Later calls return the same view, so the setup below happens only once.
        if(inflated){
            return rootView;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_index_for_chart, null);
        iconView = view.findViewById(R.id.index_in_chart_set_iv);

        if(!showIcon){
            iconView.setVisibility(View.GONE);
        }

        iconHolder = iconView;
        view.findViewById(R.id.index_in_chart_view);
        iconView.setOnClickListener(this::onIconClick);

        rootView = view;
        inflated = true;
        return view;
    }

    public void hide(){
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setListener(ModeListener listener) {
        this.listener = listener;
    }

    public void setIconVisible(boolean visible) {
        if(iconHolder != null){
            // INVISIBLE keeps the icon's space, unlike the GONE used when showIcon is false at
            // inflation.
            iconHolder.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void show(){
        if(rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public interface ModeListener{
        void onModeSelected(int mode);
    }
}
