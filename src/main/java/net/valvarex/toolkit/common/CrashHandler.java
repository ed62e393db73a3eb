/*
 * A singleton default handler for uncaught exceptions. Once installed, it builds a text report
 * with the time, the message and the stack trace. It gives the report to the callback, or writes
 * it to a file named after the current day if there is no callback. It then ends the process from
 * an executor thread, letting the callback run onProcessKilledBefore first.
 */
package net.valvarex.toolkit.common;

import android.os.Process;

import unnamed.DateTimeUtils;
import unnamed.FileUtils;
import unnamed.StringBuilders;
import unnamed.ThreadUtils;
import unnamed.ViewUtils;

/**
 * 全局崩溃日志收集及处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created eagerly; the private constructor makes this the only instance.
     */
    public final static CrashHandler INSTANCE = new CrashHandler();
    private CrashCallback callback = null;

    public void install(){
        // Replaces the default uncaught-exception handler for all threads.
        Thread.setDefaultUncaughtExceptionHandler(this); // 异常处理
    }
    /** 设置一个回调 */
    public void setCallback(CrashCallback callback){
        this.callback = callback;
    }
    /**
     * 报告崩溃
     */
    public void reportCrash(String crashMsg){
        saveCrashLog(crashMsg);
    }

    /**
     * 崩溃时回调出去的接口
     */
    public interface CrashCallback {
        /**
         * 获取到了崩溃日志
         * @param crashMessage 日志
         */
        void onCrashMessageReceived(String crashMessage);

        /**
         * 进程被杀之前调用
         */
        void onProcessKilledBefore();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StringBuilder builder = StringBuilders.of("\n--------------Crash start--------------\n")
                .append(DateTimeUtils.formatFullDateTimeNow())
                .append("\n")
                .append(e.getMessage())
                .append("\n")
                .append(ViewUtils.getStackTraceString(e))
                .append("\n--------------Crash end--------------")
        ;
        String msg = builder.toString();
        // When a callback is set, the report is not saved here; SimpleApplication's callback saves
        // it through reportCrash instead.
        if(callback != null){
            callback.onCrashMessageReceived(msg);
        } else {
            saveCrashLog(msg);
        }
        // 在子线程中结束进程
        ThreadUtils.getExecutor().execute(() -> {
            killProcess();
        });
    }

    private CrashHandler() {
    }

    /**
     * Runs on the executor thread, so onProcessKilledBefore runs there too, after the report has
     * been handed off or saved.
     */
    private void killProcess() {
        if(callback != null){
            callback.onProcessKilledBefore();
        }

        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private void saveCrashLog(String msg) {
        // The file name comes from today's date, so all crashes on one day go to the same file.
        String fileName = DateTimeUtils.formatToday() + ".txt";
        // Relies on SimpleApplication.getApp(), which is null before its onCreate sets it and
        // after onTerminate clears it.
        String crashFilePath = FileUtils.getFileInFilesDir(SimpleApplication.getApp(), fileName).getAbsolutePath();
        FileUtils.writeGbkText(crashFilePath, msg, true);
    }
}
