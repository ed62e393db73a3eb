/*
 * Plain stand-in of the Getui push SDK, written for this app: a notification message (title and
 * content) as the SDK reports it when it shows or the user taps one.
 */
package com.igexin.sdk.message;

public class GTNotificationMessage extends GTPushMessage {

    private final String title;
    private final String content;

    public GTNotificationMessage(String appid, String taskId, String messageId, String clientId, String pkgName,
                                 String title, String content) {
        super(appid, taskId, messageId, clientId, pkgName);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
