/*
 * Wraps one WebSocketConnection and routes sending, incoming text, connecting and disconnecting
 * through a Handler on the main looper, so subclasses get onTextMessage and onSendResult on the
 * main thread. The constructor only builds the connection object and the handler. The
 * connect(getBufferSize()) call happens only when reconnect or requestReconnect posts a message.
 * The connection's callbacks are logged, and text frames are posted back to the handler before
 * they reach onTextMessage. send skips the queue and writes on the caller's thread after an
 * isConnected check.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public abstract class BaseWebSocketManager implements WebSocketListener, Handler.Callback {

    private static final String TAG = "AbsBusinessManager#WebSocket";
    private static final int MSG_SEND_TEXT = 0;
    private static final int MSG_RECEIVE_TEXT = 1;
    private static final int MSG_CONNECT = 2;
    private static final int MSG_DISCONNECT = 3;
    private static final int MSG_RECONNECT = 4;

    /**
     * Stays null if the WebSocketConnection constructor threw; isConnected and getSession then
     * catch the resulting exception, and the handler cases skip it.
     */
    protected WebSocketConnection connection;

    private String url;
    private String name;
    /**
     * Created only after the connection object was built, so if that failed it stays null and
     * sendToHandler drops every request without notice.
     */
    private Handler handler;

    public BaseWebSocketManager(String name,String url){
        this.name = name;
        this.url=url;
        // Posts no connect message, so callers use reconnect or requestReconnect to issue the
        // connect call.
        connect();
    }

    private String describe(){
        return "[" + name + ":" + url + "/" + Thread.currentThread().getName() + " tid=" + Thread.currentThread().getId()+"]";
    }

    /**
     * 当通道连接建立后回调
     * 子类可以重写此方法
     */
    @Override
    public void onOpen() {
        PrintUtils.pushLog.f(TAG, describe() + " onOpen() ");
    }

    /**
     * 当通道连接被关闭时回调
     * 子类可以重写此方法
     *
     * @param code   关闭的错误码
     * @param reason 错误原因描述
     * @param remote true表示服务器端主动关闭的连接，否则为客户端主动关闭
     */
    @Override
    public void onClose(int code, String reason, boolean remote) {
        PrintUtils.debugLog.e(TAG, describe()+" onClose() code=" + code + ", msg=" + reason + ", remote=" + remote);
    }

    /**
     * 当接收到文本消息时回调
     * 子类可以重写此方法
     *
     * @param message 收到的文本消息
     */
    @Override
    public void onMessage(String message) {
        PrintUtils.pushLog.f(TAG, describe() + " onMessage() \n" + message);
        // Posts the text again so onTextMessage runs on the main looper thread, not on the thread
        // that delivered the frame.
        sendToHandler(MSG_RECEIVE_TEXT, message);
    }

    /**
     * 当接收到文本消息时回调
     * 子类可以重写此方法
     *
     * @param message 收到的文本消息
     */
    protected void onTextMessage(String message) {}

    /**
     * 当接收到二进制消息时回调
     * 子类可以重写此方法
     *
     * @param payload 收到的二进制消息
     */
    @Override
    public void onBinaryMessage(byte[] payload) {
        // new String(payload) decodes with the platform default charset.
        PrintUtils.pushLog.f(TAG,describe()+" onBinaryMessage() \n" + new String(payload));
    }

    /**
     * 当接收到原始二进制消息时回调
     * 子类可以重写此方法
     *
     * @param payload 收到的二进制消息
     */
    @Override
    public void onRawTextMessage(byte[] payload) {
        PrintUtils.pushLog.f(TAG, describe() + " onRawTextMessage() \n" + new String(payload));
    }

    /**
     * 文本消息发送完成后回调
     * <p>
     * 子类可以重写此方法
     *
     * @param sendResult 发送是否成功，true:发送成功
     * @param sentData   已发送的数据
     */
    protected void onSendResult(boolean sendResult, String sentData) {
        PrintUtils.debugLog.i(TAG,(sendResult ? "发送推送信息成功" : "发送推送信息失败")+">>"+sentData);
    }

    /**
     * 连接websocket推送服务器
     */
    private void connect() {
        try {
            connection = new WebSocketConnection(url, this);
            initHandler();
        }catch (Exception e){
            PrintUtils.debugLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 设置当前的连接地址
     *
     * @param url 连接地址
     */
    public final void setUrl(String url) {
        // A null or empty URL is ignored, leaving both this field and the connection's URL
        // unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (null != connection) {
                connection.setUrl(url);
            }
            this.url = url;
        }
    }

    /**
     * 获取当前要连接的地址
     *
     * @return 地址
     */
    public final String getUrl() {
        return url;
    }

    public final String getName() {
        return name;
    }

    /**
     * 获取协议数据的缓存区大小
     *
     * @return 缓冲区大小
     */
    protected int getBufferSize() {
        // 131072, passed to connection.connect each time a connect message is handled; subclasses
        // may override it.
        return 128 * 1024;
    }

    /**
     * 发送一条文本消息
     *
     * @param text 要发送的文本消息
     */
    public final void sendText(String text) {
        sendToHandler(MSG_SEND_TEXT, text);
    }

    /**
     * 重连服务器
     */
    public void reconnect(){
        // Posts MSG_CONNECT even when already connected.
        sendToHandler(MSG_CONNECT, null);
    }

    /**
     * 断开连接
     */
    public void disconnect(){
        sendToHandler(MSG_DISCONNECT, null);
    }

    /**
     * 请求重连，未连接时才会重连
     */
    public void requestReconnect(){
        // The check happens later on the main thread: handleMessage tests isConnected and, if
        // false, calls reconnect, which posts a second message, so the connect runs one queue turn
        // later.
        sendToHandler(MSG_RECONNECT, null);
    }

    /* 获取当前WebSocket连接的Session */
    public WebSocketSession getSession() {
        try {
            return connection.getSession();
        }catch (Exception e){
            PrintUtils.debugLog.e(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 判断是否处于连接状态
     *
     * @return true 表示已经连接
     */
    public final boolean isConnected() {
        try {
            return connection.isConnected();
        }catch (Exception e){
            PrintUtils.debugLog.e(TAG, e.getMessage());
        }
        return false;
    }

    /**
     * 发送一条文本消息(不通过消息队列)
     *
     * @param text 要发送的文本消息
     * @see #sendText(String)
     */
    public final boolean send(String text) {
        // Runs on the caller's thread and, unlike sendText, never calls onSendResult.
        boolean flag = false;
        if (isConnected()) {
            PrintUtils.debugLog.d(getClass().getSimpleName(), "send==>>" + text);
            if (null != connection) {
                flag = connection.send(text);
            }
        } else {
            PrintUtils.debugLog.e(TAG, "无法发送信息，连接已断开");
        }
        return flag;
    }

    /**
     * 初始化主线程Handler
     */
    private void initHandler(){
        // Locks on the class object, so every instance shares this lock.
        synchronized (BaseWebSocketManager.class) {
            handler = new Handler(Looper.getMainLooper(), this);
        }
    }

    /**
     * 发消息到Handler
     *
     * @param what 消息类型
     * @param obj 消息参数
     */
    private void sendToHandler(int what,String obj){
        try {
            if(null != handler){
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = obj;
                handler.sendMessage(msg);
            }
        }catch (Exception e){
            String msg = e.getMessage();
            PrintUtils.errorLog.e(TAG, msg);
            // The failed message is not resent; only a fresh main-looper handler is made for later
            // calls.
            initHandler();
        }
    }

    /**
     * Runs on the main thread for each posted message; returns true for the five known codes and
     * false otherwise, so the Handler falls back to its own handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        /* handle control conduction, connect & disconnect */
        switch (msg.what) {
            case MSG_SEND_TEXT: {
                if (null != connection) {
                    boolean sendResult = connection.send((String) msg.obj);
                    // Reports the connection's result with the sent text; nothing is reported when
                    // connection is null.
                    onSendResult(sendResult, (String) msg.obj);
                }
            }
            break;
            case MSG_RECEIVE_TEXT: {
                // A payload that is not a String, including null, reaches subclasses as an empty
                // string.
                onTextMessage((msg.obj instanceof String) ? (String) msg.obj : "");
            }
            break;
            case MSG_CONNECT: {
                if(null != connection) {
                    connection.connect(getBufferSize());
                }
            }
            break;
            case MSG_DISCONNECT: {
                if(null != connection) {
                    connection.disconnect();
                }
            }
            break;
            case MSG_RECONNECT: {
                if (!isConnected()) {
                    reconnect();
                }
            }
            break;
            default: {
                return false;
            }
        }
        return true;
    }
}
