/*
 * Builds a full-screen image viewer in code, without a layout file. onCreate parses the "images"
 * extra into the images list, then builds a black FrameLayout that holds a ViewPager and a label
 * centred at the top. The pager's adapter creates one ImageView per page and loads its address
 * through a single shared ImageLoader. A page-change listener and a direct call after the start
 * page is set both go through showIndex, which keeps the label in step with the visible page.
 */
package com.valvoza.shop.webcore.jssdk.image.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.valvoza.shop.webcore.jssdk.image.imageselector.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import com.cyvivio.app.R;

/**
 * Shows images full screen, one a page: extra "images" is the JSON array of their addresses,
 * "current_item" the page to start on, "onlyRead" that nothing is chosen here. A tap closes it.
 */
public class MoreImageShowActivity extends Activity {
    private final List<String> images = new ArrayList<>();
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra becomes the text "null", which is not an array, so parsing throws,
            // the catch logs it, and the viewer opens with no pages.
            JSONArray array = new JSONArray(String.valueOf(getIntent().getStringExtra("images")));
            for (int i = 0; i < array.length(); i++) {
                images.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clamps the start page into [0, size-1]. For example, 7 with 3 images gives 2, and -1
        // gives 0. With no images min gives -1 and max lifts it to 0.
        int current = Math.max(0, Math.min(getIntent().getIntExtra("current_item", 0), images.size() - 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the pager fills the screen and the label
        // takes only the room it needs.
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Converts 24 dp to pixels; at a density of 3.0 this is 72 px.
        indexParams.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indexView, indexParams);
        setContentView(root);

        final ImageLoader loader = new ImageLoader();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by the ImageView that instantiateItem returns, so a view and
                // its page object are the same thing.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(MoreImageShowActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(v -> finish());
                container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
                loader.displayImage(MoreImageShowActivity.this, images.get(position), imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // ViewPager keeps only the pages near the current one, so a page it drops is
                // removed here and is built again, with its image reloaded, when the user returns
                // to it.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps to the page without animation. Selecting the page already shown fires no
        // onPageSelected, so the next line sets the label directly.
        pager.setCurrentItem(current, false);
        showIndex(current);
    }

    private void showIndex(int position) {
        // The index is shown from one: position 0 of 3 images passes 1 and 3 to the format. An
        // empty list leaves the label blank.
        indexView.setText(images.isEmpty() ? "" : getString(R.string.valvoza_image_preview_index, position + 1, images.size()));
    }
}
