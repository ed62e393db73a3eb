/*
 * Plain stand-in of the Getui push SDK, written for this app: the result of a command (tag, alias,
 * ...) that the SDK reports back; the app only logs it.
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {

    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
