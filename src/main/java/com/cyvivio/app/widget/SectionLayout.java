/*
 * Collapsible section view: an inflated header (title, subtitle, icon, badge, arrow, more button)
 * followed by a top divider, an empty-state text, a content container and a bottom divider.
 * Tapping the header toggles the content, animating its height and rotating the arrow between 0
 * and 90 degrees. The tap is ignored while an animation runs or when an ExpandInterceptor vetoes
 * it. The content height is read on collapse and reused to animate the next expand. setSection
 * fills texts and images and stores the SectionInfo as a tag on the header views, so click
 * listeners can read it back.
 */
package com.cyvivio.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.cyvivio.R;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.OnItemSelectedListener;
import unnamed.ThemeUtils;
import unnamed.ViewUtils;

/**
 * 段落视图
 */
public class SectionLayout<T> extends LinearLayout {

    /**
     * Serializable description of one section; a resource id of 0 means that image or icon is left
     * unchanged, and empty texts get fallbacks in setSection.
     */
    public static class SectionInfo implements Serializable {
        public int sectionId;
        public int getSectionId(){
            return sectionId;
        }
        public int iconRes;
        public int imageRes;
        public String titleText;
        public String subTitleText;
    }

    protected View rootView;//根视图
    protected TextView titleView;
    protected ImageView iconView;
    protected TextView subTitleView;
    protected TextView badgeView;

    protected ImageView arrowView;//展开、收缩箭头View
    protected LinearLayout contentLayout;//内容View
    protected TextView emptyView;
    protected View topDivider;
    protected View bottomDivider;
      protected View moreView;

    protected OnItemSelectedListener<T> itemSelectedListener;
    private View.OnClickListener expandClickListener;
    /**
     * expanded tracks the toggle state; contentHeight keeps the content's measured height from the
     * last collapse and is 0 until a collapse has happened.
     */
    private boolean expanded = false;
    private int contentHeight = 0;


    private synchronized boolean isAnimRunning(){
        return animRunning;
    }
    private synchronized void setAnimRunning(boolean value){
        animRunning=value;
    }

    /**
     * True while a height animation runs; header taps and performExpandClick are ignored until the
     * animation's end listener clears it.
     */
    private boolean animRunning=false;

    private ExpandInterceptor expandInterceptor;
    /**
     * Placeholder shown when the section is expanded with no content children: 12sp text in the
     * reduced text color, full width and 35dp high.
     */
    private TextView createEmptyView(Context context){
        TextView textView=new TextView(context);
        textView.setText(R.string.app_hint_no_data);
        textView.setTextSize(12);
        textView.setTextColor(ThemeUtils.resolveThemeColor(context, R.attr.colorTextReduce));
        LinearLayout.LayoutParams lp=new LayoutParams(-1,ViewUtils.dpToPx(context,35));
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
        return textView;
    }

    public interface ExpandInterceptor{
        boolean intercept(ViewGroup parent,View sectionView);
    }

    public SectionLayout(Context context) {
        super(context);
        initView(context);
    }

    public SectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(final Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as parent attaches the header layout here and returns this
        // view, so rootView is the section itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.app_layout_section, this);

        titleView = rootView.findViewById(R.id.title);
        subTitleView = rootView.findViewById(R.id.sub_title);
        badgeView=(TextView)rootView.findViewById(R.id.unread_badge);
        arrowView = rootView.findViewById(R.id.indicator);

        iconView=rootView.findViewById(R.id.sub_icon);
        moreView=rootView.findViewById(R.id.btn_more);

        this.rootView=rootView;


        rootView.findViewById(R.id.header);
        // The content container starts GONE, so the section opens collapsed, which matches
        // expanded = false.
        contentLayout = new LinearLayout(context);//内容

        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(-1, -2);
        contentLayout.setLayoutParams(lp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setVisibility(GONE);

        emptyView=createEmptyView(context);
        emptyView.setVisibility(GONE);


        bottomDivider = new View(context);//明细底部分割线
        lp=new LinearLayoutCompat.LayoutParams(-1,ViewUtils.dpToPx(context,1));
        bottomDivider.setLayoutParams(lp);
        bottomDivider.setBackgroundColor(ThemeUtils.resolveThemeColor(context,R.attr.colorDividerNew));
        bottomDivider.setVisibility(GONE);


        // After the header, children are added as top divider, empty view, content, bottom
        // divider, which is also their on-screen order.
        topDivider=new View(context);
        lp=new LinearLayoutCompat.LayoutParams(-1,1);
        topDivider.setLayoutParams(lp);
        topDivider.setBackgroundColor(ThemeUtils.resolveThemeColor(context,R.attr.colorDividerNew));
        this.addView(topDivider);

        this.addView(emptyView);
        this.addView(contentLayout);
        this.addView(bottomDivider);

        // Listeners are bound when shouldBindClicks returns false, which is the default; a
        // subclass that returns true gets no header click handling from here.
        if(!shouldBindClicks()) {
            bindClickListeners();
        }

        // 20dp of padding on every side of the arrow widens the area that receives its tap.
        int paddingSpace=ViewUtils.dpToPx(context,20);
        ViewUtils.setPaddingPx(arrowView,paddingSpace,paddingSpace,paddingSpace,paddingSpace);

        // Runs after every child view exists, so subclasses can use all the fields.
        onInitialized();
    }

    /**
     * Title, arrow and the whole section share one listener, so a tap on any of them toggles.
     */
    private void bindClickListeners(){
        View.OnClickListener listener=v ->{
            onHeaderClick(v);
        };

        titleView.setOnClickListener(listener);
        arrowView.setOnClickListener(listener);

        this.setOnClickListener(listener);
    }

    /**
     * 初始化完成，子类扩展...
     */
    protected void onInitialized(){

    }



    protected boolean shouldBindClicks(){
        return false;
    }


    public void setOnExpandClickListener(ExpandInterceptor listener){
        this.expandInterceptor=listener;
    }

    private void onHeaderClick(View v){
        if(isAnimRunning())
            return;
        // The interceptor receives the parent and this section; returning true stops the toggle.
        if(expandInterceptor!=null&&expandInterceptor.intercept((ViewGroup)this.getParent(),this)){
            return;
        }

        toggleContent(v);
    }

    private void toggleContent(View v){
        if(expanded){//当前已展开，合并
            expanded = false;

            // The height is captured before collapsing so the next expand can animate from 0 back
            // to it.
            contentHeight=contentLayout.getMeasuredHeight();

            // With no measured height there is nothing to animate, so the content is simply
            // hidden.
            if(contentHeight!=0) {
                setAnimRunning(true);

                AppUtils.animateHeight(contentLayout, contentHeight, 0, 300)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setAnimRunning(false);
                            }
                        });
            }else{
                contentLayout.setVisibility(GONE);
            }
            hideEmptyView();
            hideBottomDivider();

            AppUtils.animateRotation(arrowView,90,0,200);
        }else{ //当前已合并，展开
            expanded=true;
            contentLayout.setVisibility(VISIBLE);
            showBottomDivider();

            AppUtils.animateRotation(arrowView,0,90,200);

            // On the first expand contentHeight is still 0, so the content just appears; later
            // expands animate from 0 to the stored height, and only when children exist.
            if(contentHeight!=0&&contentLayout.getChildCount()>0) {
                setAnimRunning(true);
                AppUtils.animateHeight(contentLayout, 0, contentHeight, 300)
                        .addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                setAnimRunning(false);
                            }
                        });
            }
            // With no children the placeholder is shown instead; collapsing hides it again.
            if(contentLayout.getChildCount()==0){
                showEmptyView();
            }


            // This listener fires only on expand, never on collapse, and receives this section.
            if(expandClickListener!=null){
                expandClickListener.onClick(this);
            }
        }
    }

    public void hideBottomDivider(){
        bottomDivider.setVisibility(GONE);
    }

    public void hideEmptyView(){
        emptyView.setVisibility(GONE);
    }

    public int getContentChildCount(){
        return contentLayout.getChildCount();
    }

    /**
     * Toggles like a header tap but skips the interceptor; it is still ignored during an
     * animation.
     */
    public void performExpandClick(){
        if(isAnimRunning())
            return;

        toggleContent(arrowView);
    }

    public void showBottomDivider(){
        bottomDivider.setVisibility(VISIBLE);
    }

    public void showEmptyView(){
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Sets the arrow image, not the icon.
     */
    public void setImageResource(int resId){
        arrowView.setImageResource(resId);
    }



    public void setOnExpandClickListener(View.OnClickListener listener) {
        this.expandClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.itemSelectedListener = listener;
    }

    /**
     * The more button and the subtitle share this listener; their tag holds the SectionInfo from
     * setSection.
     */
    public void setOnMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
        subTitleView.setOnClickListener(listener);
    }

    /**
     * A null section leaves texts and images unchanged but sets the tags to null. An empty title
     * shows "--"; an empty subtitle becomes "", which setSubTitle still makes visible.
     */
    public void setSection(SectionInfo section) {
        if (section != null) {
            setTitle(TextUtils.isEmpty(section.titleText) ? "--" : section.titleText);
            setSubTitle(TextUtils.isEmpty(section.subTitleText) ? "" : section.subTitleText);

            if (section.imageRes != 0) {
                setImageResource(section.imageRes);
            }
            if(section.iconRes!=0){
                iconView.setImageResource(section.iconRes);
            }

        }
        rootView.setTag(section);
        subTitleView.setTag(section);
        moreView.setTag(section);
    }

    /**
     * Null text leaves the visibility as it is; any non-null string, even an empty one, makes the
     * subtitle visible.
     */
    public void setSubTitle(String subTitleText){
        subTitleView.setText(subTitleText);
        if (subTitleText != null) {
            subTitleView.setVisibility(View.VISIBLE);
        }
    }


    public void setTitle(String titleText){
        titleView.setText(titleText);
    }





}
