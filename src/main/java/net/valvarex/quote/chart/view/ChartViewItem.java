/*
 * Builds one chart panel as a stacked FrameLayout: a title row, a hidden secondary title, the
 * ChartViewImp drawing surface, a loading label and an optional cover view. The constructors call
 * initViews and then initCurveSet, which adds an IndicatorLayer to the surface the first call
 * created. bindData then pushes series data, offsets and width into both the indicator layer and
 * the cross-line layer and posts a title refresh. Visibility changes and top-margin updates are
 * posted to the view's queue rather than applied at once, so the title row and the chart below it
 * stay in step.
 */
package net.valvarex.quote.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.valvarex.quote.chart.entity.Group;
import net.valvarex.quote.chart.entity.Index;
import net.valvarex.quote.chart.layer.ChartLayer;
import net.valvarex.quote.chart.layer.Layer;
import net.valvarex.quote.chart.layer.Coordinates;
import net.valvarex.quote.chart.layer.CrossLineLayer;
import net.valvarex.quote.chart.layer.IndicatorLayer;
import net.valvarex.quote.chart.layer.PlaceholderLayer;

import unnamed.ChartConfig;
import unnamed.ChartMath;
import unnamed.DimenRes;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.IndexLookup;
import unnamed.PrintUtils;
import unnamed.IndexResult;
import unnamed.StringRes;
import unnamed.ViewUtils;

/**
 * The fields below are shared by the layout code and the posted callbacks; chartVisible decides
 * whether a title row takes space above the chart.
 */
public class ChartViewItem extends FrameLayout {
   public static final int PRIMARY_COLOR;
   public static final int SECONDARY_COLOR;
   protected TextView loadingView;
   protected TextView titleView;
   protected TextView valueView;
   protected TextView secondaryTitleView;
   protected LinearLayout titleLayout;
   protected IndicatorLayer curveSet;
   protected IndexResult chartData;
   private String skillType;
   protected PlaceholderLayer injectionObject;
   private ExtendedTitleFormatter titleHandler;
   private IndexLookup indexDataProvider;
   private ChartLayer assistInterfaces;
   protected View coverView;
   protected ChartViewImp chartViewImp = null;
   /**
    * dec starts at the ChartConfig decimal count and reaches both the indicator and cross-line
    * layers through setMode; precision and unit only reach the title formatter.
    */
   protected int dec;
   protected int precision;
   protected String unit;
   protected boolean chartVisible;

   /**
    * Base value is 0; subclasses may return a different draw start.
    */
   public int getDrawPointIndex() {
      return 0;
   }

   /**
    * Only runs when needsCoverView returns true, and starts GONE, so a subclass must show it
    * itself. The layout is a full-size cropped background image with a centred column of loading
    * icon and bold no-data text on top; the icon gets 5dp of bottom padding to separate it from
    * the text.
    */
   protected View createCoverView(Context context) {
      FrameLayout frameLayout = new FrameLayout(context);
      ImageView imageView = new ImageView(context);
      imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setImageResource(this.getCoverBackgroundResId());
      imageView.setEnabled(false);
      LinearLayout ctLinearLayout = new LinearLayout(context);
      ctLinearLayout.setOrientation(LinearLayout.VERTICAL);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.gravity = Gravity.CENTER;
      ctLinearLayout.setLayoutParams(layoutParams);
      ctLinearLayout.setGravity(Gravity.CENTER);
      ImageView loadingIconView = new ImageView(context);
      loadingIconView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      loadingIconView.setImageResource(DrawableRes.loadingIcon);
      loadingIconView.setPadding(0, 0, 0, ViewUtils.dpToPx(context, 5.0F));
      TextView textView = new TextView(context);
      textView.setId(IdRes.coverTitle);
      textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      textView.setTextSize(17.0F);
      textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
      textView.setText(StringRes.noData);
      textView.setGravity(Gravity.CENTER);
      ctLinearLayout.addView(loadingIconView);
      ctLinearLayout.addView(textView);
      frameLayout.addView(imageView);
      frameLayout.addView(ctLinearLayout);
      frameLayout.setVisibility(View.GONE);
      return frameLayout;
   }

   /**
    * chartVisible must be set to true before initViews runs, because initViews reads
    * isChartVisible to pick the chart's top margin and the title row's visibility.
    */
   public ChartViewItem(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.dec = ChartConfig.INSTANCE.getDecimalPlaces();
      this.precision = 1;
      this.unit = "";
      this.chartVisible = true;
      // initViews has to come first: initCurveSet adds its layer to the chartViewImp that
      // initViews creates.
      this.initViews(context, true, this.getPaddingBottom());
      this.initCurveSet();
   }

   /**
    * Code path with no XML attributes; withShadow and contentPaddingBottom go straight to the
    * ChartViewImp.
    */
   public ChartViewItem(Context context, boolean withShadow, int contentPaddingBottom) {
      super(context);
      this.dec = ChartConfig.INSTANCE.getDecimalPlaces();
      this.precision = 1;
      this.unit = "";
      this.chartVisible = true;
      this.initViews(context, withShadow, contentPaddingBottom);
      this.initCurveSet();
   }

   /**
    * Returning a non-empty array replaces the default value TextView, so valueView stays null and
    * titles are written whole into titleView. These hooks run inside the superclass constructor,
    * before a subclass's own fields are initialised.
    */
   protected View[] createExtraViews(Context context) {
      return null;
   }

   public ChartViewItem(Context context) {
      this(context, false, 0);
   }

   protected int getCoverBackgroundResId() {
      return -1;
   }

   protected boolean needsCoverView() {
      return false;
   }

   protected boolean isChartVisible() {
      return this.chartVisible;
   }

   /**
    * Does nothing when skillType is empty or the literal string "null". The index name goes into
    * titleView and the formatted values into valueView; with no valueView both are joined in
    * titleView, e.g. "KDJ " + " K:1.2".
    */
   private void updateTitle(String skillType, int position, String indexTitle) {
      if (!TextUtils.isEmpty(skillType) && !"null".equals(skillType)) {
         String prefix = TextUtils.isEmpty(indexTitle) ? "" : indexTitle + " ";
         // includeIdx is false, so the returned data holds only the legend and not the index name
         // already used as prefix.
         String data = this.buildTitle(this.chartData, position, indexTitle, false);
         this.titleView.setText(prefix);
         if (this.valueView != null) {
            this.valueView.setText(ViewUtils.formatText(data));
         } else {
            this.titleView.setText(prefix + data);
         }

         this.requestMarginUpdate();
      }

   }

   public final String getCurrentSkillType() {
      return this.skillType;
   }

   public final void setCurrentSkillType(String currentSkillType) {
      this.skillType = currentSkillType;
   }

   private TextView createTextView(Context context) {
      TextView textView = new TextView(context);
      textView.setGravity(Gravity.START);
      textView.setTextSize(11.0F);
      textView.setText("");
      textView.setTextColor(ChartConfig.INSTANCE.getColorBlack());
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      textView.setLayoutParams(layoutParams);
      int titleHeight = ChartMath.dimenPxFrom(context, DimenRes.titleHeight);
      textView.setMinimumHeight(titleHeight);
      return textView;
   }

   public final ChartViewImp getChartViewImp() {
      return this.chartViewImp;
   }

   /**
    * With no handler set, the default formatter is still called but indexName is returned
    * unchanged.
    */
   private String applyTitleHandler(int position, String indexName, IndexResult seriesData, int precision, String unit) {
      if (this.titleHandler != null) {
         return this.titleHandler.formatTitle(position, indexName, seriesData, precision, unit);
      }
      DefaultTitleFormatter.INSTANCE.formatTitle(position, indexName, seriesData, precision, unit);
      return indexName;
   }

   public final int getChartViewPaddingEnd() {
      return this.chartViewImp.getChartViewPaddingEnd();
   }

   public final Coordinates getCoordinates() {
      return this.chartViewImp.getCoordinates();
   }

   public View getCoverView() {
      return this.coverView;
   }

   public final CrossLineLayer getCrossLine() {
      return this.chartViewImp.getCrossLine();
   }

   /**
    * Both arguments are ignored; without data the range is {100, 0}, otherwise the series' start
    * and end values.
    */
   private float[] getValueRange(int skillType, int drawIndex) {
      return new float[]{this.chartData != null ? (float)this.chartData.getStartValue() : 100.0F, this.chartData != null ? (float)this.chartData.getEndValue() : 0.0F};
   }

   /**
    * Clears chartVisible, so later margin updates take the else branch in updateChartMargin and
    * keep the chart flush at the top.
    */
   public void disableChart() {
      this.chartVisible = false;
      this.titleLayout.setVisibility(View.GONE);
      this.secondaryTitleView.setVisibility(View.GONE);
      LayoutParams params = (LayoutParams)this.chartViewImp.getLayoutParams();
      if (params != null) {
         params.topMargin = 0;
         this.chartViewImp.setLayoutParams(params);
      }

   }

   /**
    * The global click listener fires only when the thread-local group exists and contains an index
    * of this type; it receives this whole item, not the title view.
    */
   protected void handleIndexClick(String type) {
      PrintUtils.debugLog.d(this.getClass().getSimpleName(), "当前指标是：" + type);
      Group group = ChartThreadLocals.currentGroup.get();
      if (group != null) {
         Index index = group.findIndexBy(type);
         if (index != null) {
            View.OnClickListener listener = ChartConfig.INSTANCE.getClickListener();
            if (listener != null) {
               listener.onClick(this);
            }

         }
      }
   }

   protected void initCurveSet() {
      this.curveSet = this.createCurveSet();
      this.chartViewImp.addLayer(this.curveSet);
   }

   /**
    * The chart's initial top margin is the fixed title height; updateChartMargin later replaces it
    * with the title row's measured height.
    */
   protected void initViews(Context context, boolean withShadow, int contentPaddingBottom) {
      int titleHeight = ChartMath.dimenPxFrom(context, DimenRes.titleHeight);
      this.chartViewImp = new ChartViewImp(context, withShadow, contentPaddingBottom);
      FrameLayout.LayoutParams ctParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
      ctParams.topMargin = this.isChartVisible() ? titleHeight : 0;
      this.chartViewImp.setLayoutParams(ctParams);
      this.titleLayout = new LinearLayout(context);
      this.titleLayout.setOrientation(LinearLayout.HORIZONTAL);
      LayoutParams titlellParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      this.titleLayout.setLayoutParams(titlellParams);
      this.titleLayout.setMinimumHeight(titleHeight);
      this.titleLayout.setGravity(Gravity.CENTER_VERTICAL);
      this.titleView = this.createTextView(context);
      this.secondaryTitleView = this.createTextView(context);
      this.secondaryTitleView.setText(StringRes.emptyTitle);
      // When visible, the secondary title is INVISIBLE rather than GONE, so it keeps its place in
      // layout.
      if (!this.isChartVisible()) {
         this.titleLayout.setVisibility(View.GONE);
         this.secondaryTitleView.setVisibility(View.GONE);
      } else {
         this.titleLayout.setGravity(Gravity.NO_GRAVITY);
         this.secondaryTitleView.setVisibility(View.INVISIBLE);
      }

      this.loadingView = new TextView(context);
      this.loadingView.setTextSize(14.0F);
      this.loadingView.setTextColor(ChartConfig.INSTANCE.getColorBlack());
      this.loadingView.setText(StringRes.loading);
      this.loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      this.loadingView.setGravity(Gravity.CENTER);
      // Null entries in the extra views are skipped; titleView always comes first in the row.
      View[] views = this.createExtraViews(context);
      if (views != null && views.length > 0) {
         this.titleLayout.addView(this.titleView);
         View[] extraViews = views;
         int count = views.length;

         for(int index = 0; index < count; ++index) {
            View view = extraViews[index];
            if (view != null) {
               this.titleLayout.addView(view);
            }
         }
      } else {
         this.valueView = this.createTextView(context);
         this.titleLayout.addView(this.titleView);
         this.titleLayout.addView(this.valueView);
      }

      OnClickListener clickListener = v -> {
         this.onTitleClick(v);
      };
      this.titleView.setOnClickListener(clickListener);
      // Add order sets drawing order in a FrameLayout: the loading label covers the chart and the
      // cover view, added last, covers everything.
      this.addView(this.secondaryTitleView);
      this.addView(this.titleLayout);
      this.addView(this.chartViewImp);
      this.addView(this.loadingView);
      // Posted, so the loading state is applied after construction finishes.
      this.showLoading();
      if (this.needsCoverView()) {
         this.coverView = this.createCoverView(context);
         if (this.coverView != null) {
            this.coverView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.addView(this.coverView);
         }
      }

      PrintUtils.debugLog.d(this.getClass().getSimpleName(), "ChartViewItem" + ", 初始化加载中");
   }

   private void onTitleClick(View view) {
      this.handleIndexClick(this.skillType);
   }

   /**
    * Skipped while the thread-local footer flag is true. The title shows the point at viewCount +
    * drawPointIndex - 1, e.g. 60 and 100 give 159.
    */
   private void refreshTitle(String skillType, int viewCount, int drawPointIndex) {
      Boolean isFooterShown = ChartThreadLocals.footerVisible.get();
      if (isFooterShown == null || !isFooterShown) {
         int position = viewCount + drawPointIndex - 1;
         this.setIndexTitle(skillType, position);
      }

   }

   /**
    * The title row reappears only when chartVisible is true; the chart and loading label swap
    * regardless.
    */
   private void showChartContent() {
      if (this.isChartVisible()) {
         this.titleLayout.setVisibility(View.VISIBLE);
      }

      this.chartViewImp.setVisibility(View.VISIBLE);
      this.loadingView.setVisibility(View.GONE);
      PrintUtils.debugLog.d("ChartViewItem", "显示图表内容：" + this.skillType);
   }

   private void showLoadingContent() {
      this.titleLayout.setVisibility(View.GONE);
      this.chartViewImp.setVisibility(View.GONE);
      this.loadingView.setVisibility(View.VISIBLE);
      PrintUtils.debugLog.d("ChartViewItem", "显示加载中：" + this.skillType);
   }

   /**
    * Runs from a posted callback, so it reads whatever height the title row last measured.
    * Failures from a missing or mismatched LayoutParams are caught and only printed.
    */
   private void updateChartMargin() {
      if (this.chartViewImp != null && this.isChartVisible()) {
         try {
            LayoutParams params = (LayoutParams)this.chartViewImp.getLayoutParams();
            params.topMargin = this.titleLayout.getMeasuredHeight();
            this.chartViewImp.setLayoutParams(params);
            PrintUtils.debugLog.d("ChartViewItem", "updateChartViewMarginTop()");
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else if (!this.isChartVisible()) {
         this.disableChart();
      }

   }

   /**
    * The same bounds go to the surface and, as padding, to the indicator layer so both map points
    * to the same area.
    */
   public final void setChartBounds(int left, int top, int right, int bottom) {
      this.chartViewImp.setContentBounds(left, top, right, bottom);
      if (this.curveSet != null) {
         this.curveSet.setPadding(left, top, right, bottom);
      }

   }

   /**
    * The indicator and cross-line layers get identical offset, width and start index, so the
    * crosshair lines up with the drawn curves. Labels are built only from the first series row,
    * values[0].
    */
   public void bindData(IndexResult seriesData, String skillType, int drawPointIndex, int viewCount, final Layer.OnValueChangeListener onValueChangeListener, int pointWidth) {
      this.chartData = seriesData;
      this.skillType = skillType;
      this.curveSet.setOffsetValue(viewCount);
      this.curveSet.setMaxValue(pointWidth);
      this.curveSet.onLayoutChanged(drawPointIndex);
      // Wraps the caller's listener so a null listener is tolerated on every value change.
      this.curveSet.setListener((v1, v2) -> {
         if (onValueChangeListener != null) {
            onValueChangeListener.onChanged(v1, v2);
         }

      });
      CrossLineLayer crossLayer = this.chartViewImp.getCrossLine();
      crossLayer.setOffsetValue(viewCount);
      crossLayer.setMaxValue(pointWidth);
      crossLayer.onLayoutChanged(drawPointIndex);
      if (seriesData != null) {
         double[][] values = seriesData.values;
         if (values != null && values.length > 0 && values[0] != null) {
            List<String> labels = this.curveSet.toLabelList(values[0]);
            this.chartViewImp.setCoordinateDataList(labels);
            crossLayer.setLabels(labels);
         }

         this.curveSet.updateFromData(seriesData, skillType);
      }

      // Posted so the title is built after the current layout work, and with the same viewCount
      // and drawPointIndex passed here.
      this.post(() -> {
         this.refreshTitle(skillType, viewCount, drawPointIndex);
      });
   }

   /**
    * Unlike disableChart, only titleView is hidden and chartVisible stays true, so a later
    * requestMarginUpdate can restore the margin.
    */
   public void resetChartMargin() {
      LayoutParams params = (LayoutParams)this.chartViewImp.getLayoutParams();
      if (params != null) {
         params.topMargin = 0;
         this.chartViewImp.setLayoutParams(params);
         this.titleView.setVisibility(View.GONE);
      }

   }

   /**
    * The cross line is always updated; the indicator layer only if it already exists.
    */
   public void setDec(int dec) {
      this.dec = dec;
      if (this.curveSet != null) {
         this.curveSet.setMode(this.dec);
      }

      this.chartViewImp.getCrossLine().setMode(this.dec);
   }

   /**
    * Takes effect at the next title build; nothing is redrawn here.
    */
   public void setFormat(int precision, String unit) {
      this.precision = precision;
      this.unit = unit;
   }

   public void setIndexDataProvider(IndexLookup indexDataProvider) {
      this.indexDataProvider = indexDataProvider;
   }

   public void setIndexSpecialTitleHandlerFactory(ExtendedTitleFormatter titleHandler) {
      this.titleHandler = titleHandler;
   }

   /**
    * Kept in the field even before the indicator layer exists, and passed on when it does.
    */
   public void setInjectionObject(PlaceholderLayer injectionObject) {
      this.injectionObject = injectionObject;
      if (this.curveSet != null) {
         this.curveSet.setChartData(injectionObject);
      }

   }

   public void setCustomBackground(int res) {
      this.chartViewImp.setCustomBackground(res);
   }

   /**
    * Also invalidates chartViewImp, where the layers draw.
    */
   @Override
   public void postInvalidate() {
      super.postInvalidate();
      this.chartViewImp.postInvalidate();
   }

   /**
    * Each layer gets the scroll and then onReset, and a single invalidate follows the loop;
    * applyBaseMode and applyAltMode follow the same pattern.
    */
   public void scaleChildren(float scaleX, int height) {
      for (Layer layer : this.chartViewImp.getChildren()) {
         layer.onScroll(scaleX, height);
         layer.onReset();
      }

      this.chartViewImp.postInvalidate();
   }

   public void applyBaseMode() {
      for (Layer layer : this.chartViewImp.getChildren()) {
         layer.onIndexChanged(2);
         layer.onReset();
      }

      this.chartViewImp.postInvalidate();
   }

   public void applyAltMode() {
      for (Layer layer : this.chartViewImp.getChildren()) {
         layer.onStateChanged(2);
         layer.onReset();
      }

      this.chartViewImp.postInvalidate();
   }

   /**
    * Routed through ViewUtils.formatText, unlike setPlainTitle; both post a margin update because
    * the title height may change.
    */
   public void setTitle(String title) {
      this.titleView.setText(ViewUtils.formatText(title));
      this.requestMarginUpdate();
   }

   public void setPlainTitle(String title) {
      this.titleView.setText(title);
      this.requestMarginUpdate();
   }

   /**
    * Any failure while looking up or formatting the title is logged and leaves an empty title
    * instead of propagating.
    */
   public void setIndexTitle(String skillType, int position) {
      try {
         String indexTitle = this.getIndexTitle(null, skillType);
         this.updateTitle(skillType, position, indexTitle);
      } catch (Exception e) {
         PrintUtils.debugLog.e("ChartViewItem", "设置指标标题异常：" + e);
         this.titleView.setText("");
      }

   }

   /**
    * MA and TREND get an empty title. With no provider set, or an index the provider lacks, the
    * chained call throws and the catch returns skillType itself.
    */
   protected String getIndexTitle(IndexResult series, String skillType) {
      try {
         boolean shouldSkipTitle = "MA".equals(skillType) || "TREND".equals(skillType);
         return shouldSkipTitle ? "" : (this.indexDataProvider == null ? null : this.indexDataProvider.findIndex(skillType)).getTitle();
      } catch (Exception e) {
         return skillType;
      }
   }

   /**
    * Example: includeIdx false and a legend "MA5 1.23" give " MA5 1.23"; with no data, or a blank
    * legend, the trimmed check returns "".
    */
   protected String buildTitle(IndexResult chartData, int position, String indexName, boolean includeIdx) {
      indexName = includeIdx ? indexName : "";
      indexName = TextUtils.isEmpty(indexName) ? "" : indexName;
      if (chartData != null) {
         String legend = chartData.buildLegendHtml(position, chartData.getPrecision());
         legend = this.applyTitleHandler(position, legend, chartData, this.precision, this.unit);
         indexName = indexName + " " + legend;
      }

      return TextUtils.isEmpty(indexName.trim()) ? "" : indexName;
   }

   /**
    * showChart and showLoading below follow the same post pattern, so calls from any state run in
    * queue order.
    */
   public void requestMarginUpdate() {
      this.post(() -> {
         this.updateChartMargin();
      });
   }

   public final void showChart() {
      this.post(() -> {
         this.showChartContent();
      });
   }

   public final void showLoading() {
      this.post(() -> {
         this.showLoadingContent();
      });
   }

   /**
    * One object fills all five roles on the indicator layer; set it after construction so the
    * layer exists.
    */
   public void setAssistInterfaces(ChartLayer assistInterfaces) {
      this.assistInterfaces = assistInterfaces;
      if (this.curveSet != null) {
         this.setAssistInterfacesBy(this.curveSet);
      }

   }

   /**
    * Range requests from the layer are answered by getValueRange, which reads chartData at call
    * time, so later bindData calls change the range without rebuilding the layer.
    */
   protected IndicatorLayer createCurveSet() {
      IndicatorLayer curveSet = new IndicatorLayer();
      curveSet.setValueProvider((chartNo, skillType) -> {
         return this.getValueRange(chartNo, skillType);
      });
      curveSet.onModeChanged(13);
      curveSet.setVisible2(true);
      curveSet.setMode(this.dec);
      return curveSet;
   }

   /**
    * Every role gets the same assistInterfaces reference, including null if none was set.
    */
   protected void setAssistInterfacesBy(IndicatorLayer curveSet) {
      if (curveSet != null) {
         curveSet.setSpacingProvider(this.assistInterfaces);
         curveSet.setLabelCallback(this.assistInterfaces);
         curveSet.setIconResolver(this.assistInterfaces);
         curveSet.setFilter(this.assistInterfaces);
         curveSet.setStyleDecorator(this.assistInterfaces);
         PrintUtils.debugLog.e("ChartViewItem", "curveSet=" + curveSet);
      }

   }

   public TextView getTitleView() {
      return this.titleView;
   }

   public PlaceholderLayer getInjectionObject() {
      return this.injectionObject;
   }

   /**
    * Adds nothing to the superclass drawing; the chart content is drawn by chartViewImp.
    */
   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
   }

   /**
    * Defers to FrameLayout, so touches reach the child views unchanged.
    */
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return super.onInterceptTouchEvent(ev);
   }

   static {
      // Both constants are read once from ChartConfig when the class is loaded; later config
      // changes do not reach them.
      PRIMARY_COLOR = ChartConfig.INSTANCE.getVisibleCount();
      SECONDARY_COLOR = ChartConfig.INSTANCE.getRightMargin();
   }
}
