/*
 * Owns one java-websocket client for a single address and drives its lifecycle for
 * DZWebSocketManager callers. The constructor settles the SSLContext once. connect builds a fresh
 * client, attaches the callback and socket factory, and hands the blocking handshake to a
 * Connector thread, whose run sets the shared connecting flag. disconnect, isConnected and
 * sendTextMessage all act on whichever client is current, and disconnect always clears it.
 */
package dz.app.quote.network;

import android.text.TextUtils;
import android.util.Log;

import dz.app.quote.DZUtils;

import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class DZBasicWebSocketSecureManager implements DZWebSocketManager{

    public final String address;
    public DZWebSocketClient client;
    public boolean connecting = false;
    public int connectTimeout = 0;
    public SSLContext sslContext;
    public final DZWebSocketCallback callback;


    public DZBasicWebSocketSecureManager(String address,
                                         SSLContext sslContext,
                                         DZWebSocketCallback callback){
        this.address = address;
        this.callback = callback;
        // The empty check runs before any TLS setup, so an empty or null address fails fast with a
        // NullPointerException.
        if(TextUtils.isEmpty(this.address)){
            throw new NullPointerException("address is null");
        }
        if(!TextUtils.isEmpty(this.address) && address.startsWith("wss://")){
            try{
                SSLContext _sslcontext = sslContext;
                // Without a caller context, a TLS context is built over the platform default trust
                // managers.
                if(_sslcontext == null){
                    _sslcontext = SSLContext.getInstance("TLS");
                    _sslcontext.init(null, createTrustManagers(), new SecureRandom());
                }else{
                    if(DZUtils.isDebug()){
                        String message = "使用外部SSLContext实例："+_sslcontext;
                    }
                 }
                this.sslContext = _sslcontext;
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                e.printStackTrace();
                this.sslContext = null;
            }
        }else{
            this.sslContext = null;
        }
    }

    public static boolean setConnecting(DZBasicWebSocketSecureManager manager, boolean connecting){
        manager.connecting = connecting;
        return connecting;
    }

    @Override
    public void connect(int connectTimeout) {
        // A new client is made only when there is none, or when the current one is closed or
        // closing; an open or still-handshaking client makes the call a no-op.
        if(this.client == null || this.client.isClosed() || this.client.isClosing()){
            try {
                this.client = new DZWebSocketClient(URI.create(address), this.connectTimeout);
                this.client.callback = this.callback;

                if(this.sslContext != null) {
                    this.client.setSocketFactory(this.sslContext.getSocketFactory());
                }

                // connect returns before the handshake ends, so the caller learns the outcome only
                // through the callback's onOpen or onError.
                Connector conn = new Connector();
                conn.start();
            }catch (Exception e){
                if(this.callback!=null){
                    this.callback.onError(e);
                }
                this.connecting = false;

                Log.e("BasicWebSocketSecure","WebSocket连接异常",e);
            }
        }
    }

    @Override
    public void disconnect() {
        try{
            if(this.client != null) {
                this.client.close();
            }
        }catch (Exception e){
            Log.e("BasicWebSocketSecure", "disconnect exception!", e);
        }finally {
            // Nulling the client in finally means the next connect builds a new client even if
            // close threw.
            this.client = null;
        }
    }

    @Override
    public boolean isConnected() {
        return this.client != null && this.client.isOpen();
    }

    @Override
    public boolean isConnecting() {
        return this.connecting;
    }

    @Override
    public boolean sendTextMessage(String msg) {
        // Returns false when no client is open or when send throws; the exception is logged only
        // in debug builds.
        if(this.client != null && this.client.isOpen()){
            try
            {
                this.client.send(msg);
                return true;
            }
            catch (Exception e) {
                if(DZUtils.isDebug()){
                    Log.e("BasicWebSocketSecure","WebSocket发送失败",e);
                }
            }
        }
        return false;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    /*创建信任管理器，使用系统默认的证书校验*/
    public final TrustManager[] createTrustManagers() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }


    public class Connector extends Thread{
        @Override
        public void run() {
            try {
                setConnecting(DZBasicWebSocketSecureManager.this, true);
                // Waits at most 6000 ms for the handshake. connecting is true only while this
                // thread runs, so right after connect returns, isConnecting may still read false.
                client.connectBlocking(6000L, TimeUnit.MILLISECONDS);
            }catch (Exception e){
                if(callback != null){
                    callback.onError(e);
                }
            }finally {
                setConnecting(DZBasicWebSocketSecureManager.this, false);
            }
        }
    }
}
