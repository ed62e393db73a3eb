/*
 * Gives typed access to the child views of an inflated screen whose root must be a
 * ConstraintLayout. bind looks up every required view by id in a fixed order. It stops at the
 * first lookup that returns null and throws a NullPointerException whose message carries that
 * view's resource name. When every lookup succeeds it calls the private constructor, which keeps
 * twelve of the views, the root among them, in public final fields. The guideline, the header, the
 * second text view and the frame layout are looked up only so that their absence fails the bind;
 * they are not stored.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import net.valvarex.webs.jsbridge.BridgeWebView;

public final class ActivityBinding {

    public final Button btnBack;
    public final LinearLayout btnCheckUpdate;
    public final TextView btnCurrent;
    public final TextView btnExit;
    /**
     * This is the root view itself, taken from the constructor's eighth parameter and not from its
     * first.
     */
    public final ConstraintLayout rootLayout;
    public final View view;
    public final LinearLayout linearLayout;
    public final ConstraintLayout constraintLayout;
    public final TextView textView;
    public final BridgeWebView webView;
    public final ConstraintLayout constraintLayout2;
    public final ProgressBar progressBar;

    /**
     * The parameters are positional and several share a type, so a reordered argument in bind
     * would still compile but wire the wrong view to a field. The first ConstraintLayout, the
     * guideline, the second LinearLayout, textView4 and the FrameLayout are accepted but not kept.
     */
    private ActivityBinding(ConstraintLayout constraintLayout, Button button, LinearLayout linearLayout,
                            TextView textView, TextView textView2, Guideline guideline,
                            LinearLayout linearLayout2, ConstraintLayout constraintLayout2,
                            View view, LinearLayout linearLayout3, ConstraintLayout constraintLayout3,
                            TextView textView3, TextView textView4, BridgeWebView bridgeWebView,
                            FrameLayout frameLayout, ConstraintLayout constraintLayout4,
                            ProgressBar progressBar) {

        this.btnBack = button;
        this.btnCheckUpdate = linearLayout;
        this.btnCurrent = textView;
        this.btnExit = textView2;
        this.rootLayout = constraintLayout2;
        this.view = view;
        this.linearLayout = linearLayout3;
        this.constraintLayout = constraintLayout3;
        this.textView = textView3;
        this.webView = bridgeWebView;
        this.constraintLayout2 = constraintLayout4;
        this.progressBar = progressBar;
    }

    /**
     * Nothing is inflated here, so rootView must already contain every view; findViewById searches
     * rootView and all of its descendants.
     */
    public static ActivityBinding bind(View rootView) {
        // id is overwritten before each lookup. When a null result breaks the chain, id still
        // holds the id that failed, so the error after the nested blocks can name it.
        int id = ViewIds.btnBack;
        Button btnBack = rootView.findViewById(id);
        if (btnBack != null) {
            id = ViewIds.btnCheckUpdate;
            LinearLayout btnCheckUpdate = rootView.findViewById(id);
            if (btnCheckUpdate != null) {
                id = ViewIds.btnCurrent;
                TextView btnCurrent = rootView.findViewById(id);
                if (btnCurrent != null) {
                    id = ViewIds.btnExit;
                    TextView btnExit = rootView.findViewById(id);
                    if (btnExit != null) {
                        id = ViewIds.guideline;
                        Guideline guideline = rootView.findViewById(id);
                        if (guideline != null) {
                            id = ViewIds.header;
                            LinearLayout header = rootView.findViewById(id);
                            if (header != null) {
                                // The root is cast without a lookup. A root of any other type
                                // throws ClassCastException here instead of the missing-view
                                // exception, and the cast leaves id unchanged.
                                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                id = ViewIds.view;
                                View view = rootView.findViewById(id);
                                if (view != null) {
                                    id = ViewIds.linearLayout;
                                    LinearLayout linearLayout = rootView.findViewById(id);
                                    if (linearLayout != null) {
                                        id = ViewIds.constraintLayout;
                                        ConstraintLayout constraintLayout = rootView.findViewById(id);
                                        if (constraintLayout != null) {
                                            id = ViewIds.textView;
                                            TextView textView = rootView.findViewById(id);
                                            if (textView != null) {
                                                id = ViewIds.textView2;
                                                TextView textView2 = rootView.findViewById(id);
                                                if (textView2 != null) {
                                                    id = ViewIds.webView;
                                                    BridgeWebView webView = rootView.findViewById(id);
                                                    if (webView != null) {
                                                        id = ViewIds.frameLayout;
                                                        FrameLayout frameLayout = rootView.findViewById(id);
                                                        if (frameLayout != null) {
                                                            id = ViewIds.constraintLayout2;
                                                            ConstraintLayout constraintLayout2 = rootView.findViewById(id);
                                                            if (constraintLayout2 != null) {
                                                                id = ViewIds.progressBar;
                                                                ProgressBar progressBar = rootView.findViewById(id);
                                                                if (progressBar != null) {
                                                                    // The root is passed twice: the first copy fills the
                                                                    // unused leading parameter and the second becomes
                                                                    // rootLayout.
                                                                    return new ActivityBinding(rootLayout, btnBack, btnCheckUpdate, btnCurrent, btnExit, guideline, header, rootLayout, view, linearLayout, constraintLayout, textView, textView2, webView, frameLayout, constraintLayout2, progressBar);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs only when some lookup returned null. For example, if btnBack and
        // btnCheckUpdate resolve but btnCurrent does not, id equals ViewIds.btnCurrent and
        // getResourceName supplies its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
