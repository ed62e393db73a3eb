/*
 * Plain stand-in of the Getui push SDK (com.igexin.sdk), written for this app: there is no push
 * network here. This is what every message handed to the app's GTIntentService carries.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTPushMessage implements Serializable {

    private final String appid;
    private final String taskId;
    private final String messageId;
    private final String clientId;
    private final String pkgName;

    public GTPushMessage(String appid, String taskId, String messageId, String clientId, String pkgName) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public String getAppid() {
        return appid;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
