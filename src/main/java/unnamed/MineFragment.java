/*
 * Shows the user's profile page. On the first lazy load it registers with EventBus, reads the
 * cached user record from UserSessionStore, fills the nickname, masked mobile, avatar, end date
 * and package views, and calls the banner helper. initViews must run before loadData because it
 * finds every view the other methods touch. It also builds the banner helper and decides whether
 * self-app mode hides the header and feedback entries. Menu taps mostly pass checkPermission,
 * fetch a page URL from H5UrlManager and open it in a web activity. onResume, visibility changes
 * and EventBus tags 2 and 3 refresh the page, and onDestroyView unregisters and resets the load
 * flag.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvivio.app.base.AppConfig;
import com.cyvivio.app.base.LazyLoadFragment;
import com.cyvivio.app.main.user.activity.DhLoginActivity;
import com.cyvivio.app.main.user.activity.UserInfoActivity;
import com.cyvivio.app.main.user.bean.BannerInfo;
import com.cyvivio.app.main.user.bean.UserInfoBean;
import com.cyvivio.app.main.web.DJWebActivity;
import com.cyvivio.util.FunctionPermissionChecker;
import com.cyvivio.util.H5UrlManager;


import java.util.List;

import net.valvarex.toolkit.common.IntPairTag;
import net.valvarex.webs.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends LazyLoadFragment {

    /**
     * View whose top padding follows the position of {@link #tipAnchorView}.
     */
    private View tipView = null;
    /**
     * Anchor whose screen position decides the padding of {@link #tipView}.
     */
    private View tipAnchorView = null;

    /**
     * Created in initViews and null before it, which is why startBannerLoop and onDestroyView test
     * it before use.
     */
    private BannerPagerHelper bannerController = null;
    private ImageView pageGuideView = null;
    /**
     * True while the banner shows page 0; onFragmentShownChanged then skips startBannerLoop.
     */
    private boolean guideHidden = false;

    /**
     * Shared by every startBannerLoop caller, so only calls that isAllowed() accepts reach the
     * banner helper, whether they come from loading, becoming visible or a tag 2 event.
     */
    private final ClickThrottle clickThrottle = new ClickThrottle(100L);

    /**
     * Starts true and is recomputed in initViews; while true, openUserPage returns at once, so
     * avatar, edit and header taps do nothing.
     */
    private boolean isSelfApp = true;

    private boolean mHaveInitData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    private View userHeaderLayout, contactUsView, feedbackView;
    private TextView nicknameView;
    private TextView mobileView;
    private ImageView avatarView;
    private ImageView avatarEditView;
    private View questionsView;
    private TextView endDateView, packageNameView;

    /**
     * The record the views show; refreshUserInfo replaces it only when isUserInfoChanged reports a
     * difference, while loadUserInfo and onMessageEvent overwrite it directly.
     */
    private UserInfoBean userInfo;

    /**
     * Opens the URL in WebActivity with the contact-us title and the color resolved from the web
     * title theme attribute.
     */
    private void openContactUs(String url) {
        int themeColor = ViewUtils.getThemeColor(requireContext(), R.attr.web_title_theme_color);
        WebActivity.Companion.start(requireContext(), url, getString(R.string.mine_contact_us), BaseWebFragment.class.getName(), 2, false, themeColor);
    }

    /**
     * checkPermission already shows its dialog when the function is off, so a false result simply
     * ends here; the callback returns null because the URL callback must return a value.
     */
    private void onContactUsClick(View view) {
        boolean bool1 = checkPermission("wd_lxkf");
        if (bool1) {
            H5UrlManager.INSTANCE.requestServiceUrl("contactUs", (url) -> {
                openContactUs(url);
                return null;
            });
        }
    }


    private void openFeedback(String url) {
        int themeColor = ViewUtils.getThemeColor(requireContext(), R.attr.web_title_theme_color);
        WebActivity.Companion.start(requireContext(), url, getString(R.string.mine_feedback), BaseWebFragment.class.getName(), 2, false, themeColor);
    }

    private void onFeedbackClick(View view) {
        //反馈中心
        boolean bool2 = checkPermission("wd_fkjy");
        if (bool2) {
            H5UrlManager.INSTANCE.requestServiceUrl("feedback", (url) -> {
                openFeedback(url);
                return null;
            });
        }
    }


    /**
     * Last non-null drawable passed to applyAvatarDrawable, kept so a later call with null, or
     * refreshUserInfo, can show it again.
     */
    private Drawable avatarDrawable;

    /**
     * @return 如果返回{@code true}，则优先使用自定义的加载策略。否则，会尝试走默认的加载路径。
     */
    private boolean applyAvatarDrawable(@Nullable Drawable avatar) {
        // Cases: logged out shows the theme default and returns true, even when a drawable
        // arrives, which is still stored; logged in with null input and a stored drawable shows
        // the stored one; logged in with nothing stored shows the default; logged in with a real
        // drawable sets nothing here and returns false.
        if (null != avatar) {
            avatarDrawable = avatar;
        }
        // 加载本地未登录的头像
        if (!UserSessionStore.isLoggedIn(requireContext())) {
            Drawable localDrawable = ViewUtils.getThemeDrawable(requireContext(), R.attr.mine_default_avatar);
            avatarView.setImageDrawable(localDrawable);
            return true;
        }

        // Reached only when logged in; a bitmap-backed drawable is set through its Bitmap, any
        // other kind as a drawable.
        if (avatar == null && avatarDrawable != null) {
            //本地登陆和第三方自动登录的模板图片处理
            if (avatarDrawable instanceof BitmapDrawable) {
                avatarView.setImageBitmap(((BitmapDrawable) (avatarDrawable)).getBitmap());
                PrintUtils.INSTANCE.d("UserFragment1", "ivIcon 设置新的模板");
            } else {
                //其他获取到的头模板处理
                avatarView.setImageDrawable(avatarDrawable);
            }
            return true;
        }

        // 用默认的头像
        if (null == avatar) {
            Drawable defaultDrawable = ViewUtils.getThemeDrawable(requireContext(), R.attr.mine_default_avatar);
            avatarView.setImageDrawable(defaultDrawable);
            return true;
        } else {
            // 走默认的模板
            return false;
        }
    }

    /**
     * Calls trackBannerClick(2) only when the helper exists and the throttle allows the call.
     */
    private void startBannerLoop() {
        if (null != bannerController && clickThrottle.isAllowed()) {
            bannerController.trackBannerClick(2);
        }
    }

    /**
     * Every view used here is found in initViews, so this must run after those lookups; the empty
     * header listener still makes the header clickable.
     */
    private void bindClickListeners() {
        avatarView.setOnClickListener(this::onAvatarClick);
        avatarEditView.setOnClickListener(this::onEditClick);
        userHeaderLayout.setOnClickListener(view -> {
        });
        contactUsView.setOnClickListener(this::onContactUsClick);
        feedbackView.setOnClickListener(this::onFeedbackClick);
        questionsView.setOnClickListener(this::onQuestionsClick);
        collectionView.setOnClickListener(this::onCollectionClick);
        appointmentView.setOnClickListener(this::onAppointmentClick);
        tipView.setOnClickListener(this::onServiceClick);
        vipLayout.setOnClickListener(this::onVipClick);
        messageCenterLayout.setOnClickListener(this::onMessageCenterClick);
    }

    /**
     * Refresh user information.
     */
    private void refreshUserInfo() {
        // A null record from the store never counts as a change, so the views keep showing the
        // last record instead of being cleared.
        UserInfoBean newUserInfo = UserSessionStore.getUserInfo(requireContext());
        // Update user info.
        if (isUserInfoChanged(userInfo, newUserInfo)) {
            userInfo = newUserInfo;
        }

        // With no record yet, none of the views is touched.
        if (userInfo != null) {
            nicknameView.setText(userInfo.getNickName());
            mobileView.setText(PhoneUtils.maskMobile(userInfo.getMobile()));
            if (!TextUtils.isEmpty(userInfo.getPic())) {
                // The loader reports the loaded drawable through applyAvatarDrawable; the lines
                // after it show the stored avatarDrawable, or the theme default when none is
                // stored.
                UncachedImageLoader.loadIntoWithDefaults(requireContext(), userInfo.getPic(), avatarView, drawable -> applyAvatarDrawable(drawable));
                if (avatarDrawable != null) {
                    if (avatarDrawable instanceof BitmapDrawable) {
                        avatarView.setImageBitmap(((BitmapDrawable) (avatarDrawable)).getBitmap());
                    } else {
                        //其他获取到的头模板处理
                        avatarView.setImageDrawable(avatarDrawable);
                    }
                } else {
                    avatarView.setImageDrawable(ViewUtils.getThemeDrawable(requireContext(), R.attr.mine_default_avatar));
                }

            } else {
                avatarView.setImageDrawable(ViewUtils.getThemeDrawable(requireContext(), R.attr.mine_default_avatar));
            }
            String endDate = userInfo.getEndDate();
            // An empty end date leaves the previous text and visibility of endDateView as they
            // were; otherwise the date is reformatted from yyyy-MM-dd to yyyy/MM/dd and placed
            // after the string resource text.
            if (!TextUtils.isEmpty(endDate)) {
                String dateStr = getString(2131821482) + DateTimeUtils.reformatDate(endDate, "yyyy-MM-dd", "yyyy/MM/dd");
                endDateView.setText(dateStr);
                endDateView.setVisibility(TextUtils.isEmpty(dateStr) ? View.GONE : View.VISIBLE);
            }
            packageNameView.setText(userInfo.getPackageName());
        }
    }

    /**
     * The result goes to checkOrShowDialog whether or not the function is enabled, and is returned
     * so callers only go on when it is true.
     */
    private boolean checkPermission(String functionCode) {
        FunctionPermissionChecker checker = FunctionPermissionChecker.INSTANCE;
        boolean enabled = checker.isFunctionEnabled(requireContext(), functionCode);
        checker.checkOrShowDialog(enabled, requireContext());
        return enabled;
    }

    /**
     * Outside self-app mode, a logged-in user goes to the user info screen and anyone else to the
     * login screen.
     */
    private void openUserPage() {
        if (isSelfApp) {
            return;
        }
        if (UserSessionStore.isLoggedIn(requireContext())) {
            UserInfoActivity.Companion.startActivity(requireContext());
        } else {
            DhLoginActivity.Companion.start(requireContext());
        }
    }

    private ConstraintLayout vipLayout, messageCenterLayout;
    private TextView collectionView, appointmentView;

    /**
     * Takes the stored record only when isLoggedIn(), which returns UserSessionStore.isGuest, is
     * false.
     */
    private void loadUserInfo() {
        if (!isLoggedIn()) {
            userInfo = UserSessionStore.getUserInfo(requireContext());
        }
    }

    boolean isLoggedIn() {
        return UserSessionStore.isGuest(requireContext());
    }

    /**
     * A null new record gives false, and a null old record with a new one gives true. Otherwise
     * customer id is compared with != and the text fields with the null-safe TextUtils.equals. The
     * end date is not compared, so a record that differs only in end date is not taken.
     */
    private boolean isUserInfoChanged(UserInfoBean oldVal, UserInfoBean newVal) {
        return newVal != null && (
                oldVal == null ||
                        newVal.getCustomerId() != oldVal.getCustomerId() ||
                        !TextUtils.equals(oldVal.getPic(), newVal.getPic()) ||
                        !TextUtils.equals(oldVal.getNickName(), newVal.getNickName()) ||
                        !TextUtils.equals(oldVal.getMobile(), newVal.getMobile()) ||
                        !TextUtils.equals(oldVal.getPackageName(), newVal.getPackageName())
        );
    }

    @Override
    protected void loadData() {
        // The flag is set before registering so this body runs once per view. EventBus rejects
        // a second register of the same subscriber; onDestroyView unregisters and clears the flag.
        if (mHaveInitData) return;
        mHaveInitData = true;
        // Register the event listener.
        EventBus.getDefault().register(this);
        // Load the cached user information.
        loadUserInfo();
        // refreshUserInfo reads the store again; when loadUserInfo already took that record it
        // finds no change and renders the record it holds.
        refreshUserInfo();
        startBannerLoop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // fragmentShown comes from the base class; a resume while the page is hidden does not
        // refresh.
        if (fragmentShown) {
            refreshUserInfo();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering matches the register in loadData, and clearing the flag lets the next
        // view's loadData register again.
        EventBus.getDefault().unregister(this);
        mHaveInitData = false;
        if (null != bannerController) {
            bannerController.release();
        }
        super.onDestroyView();
    }

    @Override
    protected void initViews(View view) {
        userHeaderLayout = view.findViewById(R.id.user_header_layout);
        contactUsView = view.findViewById(R.id.contact_us_layout);
        feedbackView = view.findViewById(R.id.feedback_layout);
        nicknameView = view.findViewById(R.id.nickname);
        mobileView = view.findViewById(R.id.mobile);
        avatarView = view.findViewById(R.id.avatar);
        avatarEditView = view.findViewById(R.id.iv_edit);
        questionsView = view.findViewById(R.id.questions_layout);
        endDateView = view.findViewById(R.id.end_date);
        packageNameView = view.findViewById(R.id.package_name);
        tipView = view.findViewById(R.id.v_tip);
        tipAnchorView = view.findViewById(R.id.iv_service);
        pageGuideView = view.findViewById(R.id.banner_page_indicator2);
        collectionView = view.findViewById(R.id.btn_collection);
        appointmentView = view.findViewById(R.id.btn_orange_wheat);
        vipLayout = view.findViewById(R.id.tools_ll_menu);
        messageCenterLayout = view.findViewById(R.id.message_center_layout);
        // The helper gets the pager, its indicator, the selected and normal theme colors, and
        // onBannerPageChanged as the page-change callback.
        bannerController = new BannerPagerHelper(requireContext(), this,
                view.findViewById(R.id.banner_pager),
                view.findViewById(R.id.banner_page_indicator),
                ViewUtils.getThemeColor(requireContext(), R.attr.mine_banner_selected_color), ViewUtils.getThemeColor(requireContext(), R.attr.mine_banner_normal_color),
                (list, page, info) -> onBannerPageChanged(list, page, info));
        bannerController.setOnBannerClickListener(this::onBannerClick);
        View headerLayout = view.findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(this::onHeaderClick);
        // Banner width is the screen width less 32 dp and height is 80 dp; at a density of 2 on a
        // 1080 px wide screen that gives 1080 - 64 = 1016 px by 160 px.
        int bannerWidth = ViewUtils.getScreenBounds(requireContext()).width() - ViewUtils.dp2px(requireContext(), 32);
        int bannerHeight = 80;
        bannerHeight = ViewUtils.dp2px(requireContext(), bannerHeight);
        bannerController.setSizes(ViewGroup.LayoutParams.MATCH_PARENT, bannerWidth, bannerHeight);
        bannerController.setup();
        // Placeholder shown until refreshUserInfo sets the masked number.
        mobileView.setText("****");
        // Runs after every findViewById above, which the listeners need.
        bindClickListeners();

        TextView versionNameView = view.findViewById(R.id.versionNameView);
        versionNameView.setText(ViewUtils.getString(requireContext(), R.string.mine_version) + " V" + AppConfig.getVersionName());

        // Self-app mode applies when the stored examine switch equals the version name. It removes
        // the header, the optional placeholder line, the edit icon and feedback, and makes the
        // user header invisible so it still keeps its space.
        isSelfApp = TextUtils.equals(UserSessionStore.getExamineSwitch(requireContext()), AppConfig.getVersionName());
        if (isSelfApp) {
            headerLayout.setVisibility(View.GONE);
            View linePlaceholder = view.findViewById(R.id.line_placeholder);
            if (linePlaceholder != null) {
                linePlaceholder.setVisibility(View.GONE);
            }
            userHeaderLayout.setVisibility(View.INVISIBLE);
            avatarEditView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
        }
    }

    /**
     * Page 0 hides the second indicator and sets guideHidden, which stops onFragmentShownChanged
     * from calling startBannerLoop.
     */
    private void onBannerPageChanged(List list, int page, String pageDesc) {
        guideHidden = page == 0;
        if(pageGuideView != null){
            pageGuideView.setVisibility(page == 0 ? View.GONE : View.VISIBLE);
        }

    }

    /**
     * The provider builds the action for this banner from the feature flag, and the action is
     * started at once.
     */
    private void onBannerClick(View view, BannerInfo info) {
        UserLevelHomeMenuProvider.INSTANCE.getBannerConfig(requireContext(), H5UrlManager.INSTANCE.isFeatureEnabled(), info)
                .start(requireContext(), info, null);
    }

    private void onHeaderClick(View view) {
        openUserPage();
    }

    private void retryShowTip(View displayView, View anchorView) {
        showTipAt(displayView, anchorView);
    }

    /**
     * Show the notification prompt at the specified anchor position.
     */
    public void showTipAt(View displayView, View anchorView) {
        // First check if the prompt can be shown now.
        if (!isAdded()) {
            // Retry after 500 ms.
            postWithDelay(() -> retryShowTip(displayView, anchorView), 500);
            // Nothing is measured while the fragment is not added; each posted retry calls
            // showTipAt again, so this repeats every 500 ms until it is added.
            return;
        }

        // The position comes from tipAnchorView and the height from the anchorView argument, and
        // the result is applied as top padding. Example at density 2: anchor top 1200 gives itemY
        // 1284; frame bottom 2000 and height 100 give 616, so padding is 616 - 20 = 596. A result
        // of 0 or less falls back to 105 dp, which is 210 px.
        int[] location = new int[2];
        Rect visibleFrame = new Rect();
        displayView.getWindowVisibleDisplayFrame(visibleFrame);

        if (tipView != null && tipAnchorView != null) {
            tipAnchorView.getLocationOnScreen(location);
            int itemY = location[1] + ViewUtils.dp2px(requireContext(), 42);

            int paddingBottom = (visibleFrame.bottom - anchorView.getMeasuredHeight() - itemY);
            int realPaddingBottom = paddingBottom > 0 ? paddingBottom - ViewUtils.dp2px(requireContext(), 10) : ViewUtils.dp2px(requireContext(), 105);
            tipView.setPadding(0, realPaddingBottom, 0, 0);
        }
    }

    /**
     * Sends a broadcast with the clear-red-point action string.
     */
    public void clearMsgRedPoint() {
        AppUtils.sendBroadcastAction(requireContext(), "action.clear_msg_push_red_point");
    }

    private void openQuestions(String url) {
        int themeColor = ViewUtils.getThemeColor(requireContext(), R.attr.web_title_theme_color);
        WebActivity.Companion.start(requireContext(), url, getString(R.string.mine_questions), BaseWebFragment.class.getName(), 2, false, themeColor);
    }

    /**
     * Needs function "wd_cjwt" and opens the URL from the "questionsHome" service entry.
     */
    private void onQuestionsClick(View view) {
        //常见问题
        boolean bool2 = checkPermission("wd_cjwt");
        if (bool2) {
            H5UrlManager.INSTANCE.requestServiceUrl("questionsHome", (url) -> {
                openQuestions(url);
                return null;
            });
        }
    }

    /**
     * Opens in DJWebActivity rather than WebActivity, with the collection title.
     */
    private void openMyCollection(String url) {
        DJWebActivity.Companion.start(requireContext(), url, getString(R.string.mine_collection), false, false);
    }

    //我的收藏
    private void onCollectionClick(View view) {
        boolean bool2 = checkPermission("wd_sc");
        if (bool2) {
            H5UrlManager.INSTANCE.requestServiceUrl("myCollection", (url) -> {
                openMyCollection(url);
                return null;
            });
        }
    }

    private void openMyAppointment(String url) {
        DJWebActivity.Companion.start(requireContext(), url, getString(R.string.mine_appointment), false, false);
    }

    private void onAppointmentClick(View view) {
        //我的约课
        boolean bool2 = checkPermission("wd_yy");
        if (bool2) {
            H5UrlManager.INSTANCE.requestServiceUrl("myAppointment", (url) -> {
                openMyAppointment(url);
                return null;
            });
        }
    }

    /**
     * No permission check and no URL request: the privacy agreement URL comes straight from the
     * app config.
     */
    private void onServiceClick(View view) {
        String url = com.cyvivio.util.AppConfig.INSTANCE.getPrivacyAgreementUrl();
        DJWebActivity.Companion.start(requireContext(), url, getString(R.string.mine_privacy_agreement), false, false);
    }

    // VIP会员
    private void onVipClick(View view) {
        // Passes the fixed code 80000 and no extra data to H5UrlManager.
        H5UrlManager.INSTANCE.openActivity(requireContext(), 80000, null);
    }

    private void openMessageCenter(String url) {
        int themeColor = ViewUtils.getThemeColor(requireContext(), R.attr.web_title_theme_color);
        WebActivity.Companion.start(requireContext(), url, getString(R.string.mine_message_center), BaseWebFragment.class.getName(), 2, false, themeColor);
    }

    //消息中心
    private void onMessageCenterClick(View view) {
        // Unlike the other menu entries, no permission check is made before the URL request.
        H5UrlManager.INSTANCE.requestServiceUrl("messageCenterHome", (url) -> {
            openMessageCenter(url);
            return null;
        });

    }

    /**
     * Delivered on the main thread. Tag 2 reloads the record, refreshes, calls the banner helper
     * and clears the red point; tag 3 only reloads and refreshes; other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntPairTag tag) {
        if (tag.getFirst() == 2) {
            userInfo = UserSessionStore.getUserInfo(requireContext());
            refreshUserInfo();
            startBannerLoop();
            if (UserSessionStore.isGuest(activity)) {
                clearMsgRedPoint();
            } else {
                clearMsgRedPoint();
            }
        } else if (tag.getFirst() == 3) {
            userInfo = UserSessionStore.getUserInfo(requireContext());
            refreshUserInfo();
        }
    }

    /**
     * Avatar and edit taps both end in openUserPage, so self-app mode disables both.
     */
    private void onAvatarClick(View view) {
        openUserPage();
    }

    private void onEditClick(View view) {
        openUserPage();
    }

    @Override
    protected void onFragmentShownChanged(boolean shown) {
        super.onFragmentShownChanged(shown);
        // Only becoming visible refreshes; hiding does nothing beyond the base class.
        if (shown) {
            refreshUserInfo();
            // 仅当页码指示器显示时才重新启动轮播。
            if (!guideHidden) {
                startBannerLoop();
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
