/*
 * WebView with JavaScript enabled that carries a two-way message bridge to the page-side
 * WebViewJavascriptBridge object and manages touch hand-off to scrolling ancestors. Outgoing
 * messages go through send and get a generated callback ID when a reply is wanted. They are
 * buffered in startupMessages until that list is set to null; after that they are injected by
 * loading a javascript: URL. fetchJsQueue pulls the page's queued messages: replies resolve stored
 * callbacks, and requests go to a handler registered by name or to the default handler. Touch
 * handling can stop ancestors from intercepting gestures, and it reports a pull-down at the top
 * edge to the scroll listener.
 */
package net.valvarex.webs.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfigHolder;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
	private ScrollChangeListener scrollChangeListener;
	public interface ScrollChangeListener{
		void onWebViewScrolled(BridgeWebView webView,int left,int top,int oldLeft,int oldTop);
	}

	/**
	 * Pending Java-side callbacks, keyed by generated callback ID or by the function name taken
	 * from callJs. An entry is removed when a matching reply is processed.
	 */
	Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
	/**
	 * Handlers looked up by the handlerName of incoming JS messages; a name with no entry gets no
	 * handling.
	 */
	Map<String, MessageHandler> customHandlers = new HashMap<String, MessageHandler>();
	MessageHandler defaultHandler = new DefaultHandler();
	private float downY;
	/**
	 * While this is non-null, outgoing messages and replies are appended here instead of being
	 * injected into the page.
	 */
	private List<BridgeMessage> startupMessages = new ArrayList<BridgeMessage>();
	BridgeHandler bridgeWebViewClient;
	WebInterceptHandler webClientInterceptHandler;

	/**
	 * Value passed up the parent chain by requestDisallowInterceptTouchEvent on every touch event
	 * except ACTION_UP.
	 */
	private boolean disallowIntercept = false;

	/**
	 * When true, ACTION_DOWN asks the scrolling ancestor not to intercept, and vertical
	 * over-scroll allows it to intercept again.
	 */
	private boolean enableBoundaryMode = false;

	/**
	 * Pre-incremented before use, so the first generated ID uses 1.
	 */
	private long callbackIdCounter = 0L;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Reports a downward drag at the top edge as a scroll to top 0. Example: downY 100, current Y
	 * 130, touch slop 24. deltaY is 30, which is at least the slop, and getScrollY() is 0, so the
	 * listener gets left and oldLeft equal to the current scrollX and top and oldTop equal to 0.
	 * An upward drag, with negative deltaY, never fires.
	 */
	private void handleBoundaryTouch(MotionEvent event) {
		float deltaY = event.getY() - downY;
		int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (deltaY > 0 && Math.abs(deltaY) >= touchSlop && getScrollY()== 0 && scrollChangeListener != null) {
			scrollChangeListener.onWebViewScrolled(this,getScrollX(),0,getScrollX(),0);
		}
	}

	/**
	 * Handler name and data are set only when non-empty. A given callback is stored under an ID
	 * such as JAVA_CB_1_ followed by the thread time in ms, so a reply carrying that ID as
	 * responseId can find it.
	 */
	private void sendMessage(String data, String handlerName, CallBackFunction callBack) {
		BridgeMessage m = new BridgeMessage();
		if (!TextUtils.isEmpty(handlerName)) {
			m.setHandlerName(handlerName);
		}
		if (callBack != null) {
			// 回调ID由自增序号和线程时间组成
			long nextId = ++callbackIdCounter;
			String rand = String.format("JAVA_CB_%s", nextId + "_" + SystemClock.currentThreadTimeMillis());
			responseCallbacks.put(rand, callBack);
			m.setCallbackId(rand);
		}
		if (!TextUtils.isEmpty(data)) {
			m.setData(data);
		}
		queueMessage(m);
	}

	private ViewParent findInterceptParent(View view){
		ViewParent parent = view.getParent();
		if(parent == null){
			return null;
		} else if(parent instanceof ViewPager || parent instanceof ScrollView 
			|| parent instanceof GridView || parent instanceof NestedScrollView){
			return parent;
		} else if(parent instanceof View) {
			findInterceptParent((View) parent);
		}
		return parent;
	}

	/**
	 * Disables scrollbars and enables JavaScript. It turns content debugging on or off for all
	 * WebViews in the app from ConfigHolder, then installs the client returned by
	 * createWebViewClient.
	 */
	private void init() {
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);

		setWebContentsDebuggingEnabled(isDebugEnabled());
		bridgeWebViewClient = createWebViewClient();
		setWebViewClient(bridgeWebViewClient);
	}

	private boolean isDebugEnabled() {
		return ConfigHolder.INSTANCE.getEnabled();
	}

	/**
	 * Shared by outgoing requests and by replies to JS requests, so both wait while the startup
	 * list exists.
	 */
	private void queueMessage(BridgeMessage m) {
		if (startupMessages != null) {
			startupMessages.add(m);
		} else {
			dispatchToJs(m);
		}
	}

	public void send(String data, String handlerName, CallBackFunction callBack) {
		sendMessage(data, handlerName, callBack);
	}

	/**
	 * Before the JSON is wrapped in a single-quoted JS string, backslashes not followed by u, t, r
	 * or n get extra escape backslashes. Double and single quotes not already preceded by a
	 * backslash are also escaped.
	 */
	void dispatchToJs(BridgeMessage m) {
		String messageJson = m.toJson();
		messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
		messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
		messageJson = messageJson.replaceAll("(?<=[^\\\\])(')", "\\\\'");
		String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');",
				messageJson);
		// The javascript: URL is loaded only on the main thread; called from any other thread, the
		// message is not sent.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			this.loadUrl(javascriptCommand);
		}
	}

	/**
	 * Asks the page to hand over its queued messages. The callback is stored under the name parsed
	 * from the script and fires later through handleResponse. Does nothing off the main thread.
	 */
	void fetchJsQueue() {
		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			this.callJs("javascript:WebViewJavascriptBridge._fetchQueue();", new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					List<BridgeMessage> messagesList;
					try {
						// If the data does not parse, the stack trace is printed and the whole
						// batch is dropped.
						messagesList = BridgeMessage.toArrayList(data);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					if (messagesList == null || messagesList.size() == 0) {
						return;
					}
					for (int i = 0; i < messagesList.size(); i++) {
						BridgeMessage m = messagesList.get(i);
						String responseId = m.getResponseId();
						// A responseId marks a reply to an earlier Java send. Its callback runs
						// once, and the entry is removed even when no callback was stored.
						if (!TextUtils.isEmpty(responseId)) {
							CallBackFunction function = responseCallbacks.get(responseId);
							String responseData = m.getResponseData();
							if (function != null) {
								function.onCallBack(responseData);
							}
							responseCallbacks.remove(responseId);
						} else {
							final String callbackId = m.getCallbackId();
							CallBackFunction responseFunction;
							// 有回调ID时把响应回传给JS
							if (!TextUtils.isEmpty(callbackId)) {
								// The reply is queued with the JS callback ID as its responseId,
								// so it is also held back while startupMessages is non-null.
								responseFunction = new CallBackFunction() {
									@Override
									public void onCallBack(String data) {
										BridgeMessage responseMsg = new BridgeMessage();
										responseMsg.setResponseId(callbackId);
										responseMsg.setResponseData(data);
										queueMessage(responseMsg);
									}
								};
							} else {
								responseFunction = new CallBackFunction() {
									@Override
									public void onCallBack(String data) {
										// 无回调ID时不发送响应
									}
								};
							}
							MessageHandler handler;
							// Unnamed messages go to defaultHandler. A name without a registered
							// handler leaves handler null, and the message is ignored.
							if (!TextUtils.isEmpty(m.getHandlerName())) {
								handler = customHandlers.get(m.getHandlerName());
							} else {
								handler = defaultHandler;
							}
							if (handler != null) {
								handler.handle(m.getData(), responseFunction);
							}
						}
					}
				}
			});
		}
	}

	public BridgeHandler getBridgeWebViewClient() {
		return bridgeWebViewClient;
	}

	public List<BridgeMessage> getStartupMessage() {
		return startupMessages;
	}

	public WebInterceptHandler getWebClientInterceptHandler() {
		return webClientInterceptHandler;
	}

	/**
	 * Override point for a custom client. It is called from init during construction, so subclass
	 * field initialisers have not run yet when it executes.
	 */
	protected BridgeHandler createWebViewClient() {
		return new BridgeHandler(this);
	}

	/**
	 * Splits a returned URL into the callback key and the data through BridgeUtil. The callback is
	 * run and removed only if found, so unknown keys are ignored.
	 */
	void handleResponse(String data) {
		String responseId = BridgeUtil.getFunctionFromReturnUrl(data);
		CallBackFunction function = responseCallbacks.get(responseId);
		String responseData = BridgeUtil.getDataFromReturnUrl(data);
		if (function != null) {
			function.onCallBack(responseData);
			responseCallbacks.remove(responseId);
		}
	}

	/**
	 * Registers the callback under the key that BridgeUtil.parseFunctionName derives from js. That
	 * key must match the one handleResponse extracts from the page's return URL, or the callback
	 * never fires.
	 */
	public void callJs(String js, CallBackFunction callBack) {
		loadUrl(js);
		responseCallbacks.put(BridgeUtil.parseFunctionName(js), callBack);
	}

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setDisallowIntercept(boolean disallowIntercept) {
		this.disallowIntercept = disallowIntercept;
	}

	/**
	 * Null handlers are ignored; registering an existing name replaces the previous handler.
	 */
	public void registerHandler(String handlerName, MessageHandler handler) {
		if (handler != null) {
			customHandlers.put(handlerName, handler);
		}
	}

	/**
	 * When the content hits a vertical scroll limit in boundary mode, the ancestor is allowed to
	 * intercept again so it can take over the drag.
	 */
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if(enableBoundaryMode && clampedY){
			ViewParent interceptParent = findInterceptParent(this);
			if(interceptParent != null){
				interceptParent.requestDisallowInterceptTouchEvent(false);
			}
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(scrollChangeListener != null){
			scrollChangeListener.onWebViewScrolled(this,l,t,oldl,oldt);
		}
	}

	/**
	 * After the per-action work, ACTION_UP always lets ancestors intercept again, and every other
	 * action passes disallowIntercept up the parent chain.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action){
			case MotionEvent.ACTION_DOWN:
				// Starting point for the drag distance measured in handleBoundaryTouch.
				downY = event.getY();
				if(enableBoundaryMode){
					ViewParent interceptParent = findInterceptParent(this);
					if(interceptParent != null){
						interceptParent.requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				handleBoundaryTouch(event);
				break;
		}
		if(action == MotionEvent.ACTION_UP){
			requestDisallowInterceptTouchEvent(false);
		} else {
			requestDisallowInterceptTouchEvent(disallowIntercept);
		}
		return super.onTouchEvent(event);
	}

	public void setDefaultHandler(MessageHandler handler) {
		this.defaultHandler = handler;
	}

	public void setEnableBoundaryMode(boolean enableBoundaryMode) {
		this.enableBoundaryMode = enableBoundaryMode;
	}
	public void setOnWebViewScrollChangeListener(ScrollChangeListener listener){
		this.scrollChangeListener = listener;
	}

	/**
	 * Passing null switches queueMessage from buffering to immediate dispatch.
	 */
	public void setStartupMessage(List<BridgeMessage> startupMessage) {
		this.startupMessages = startupMessage;
	}

	public void setWebClientInterceptHandler(WebInterceptHandler webClientInterceptCallBack) {
		this.webClientInterceptHandler = webClientInterceptCallBack;
	}
}
