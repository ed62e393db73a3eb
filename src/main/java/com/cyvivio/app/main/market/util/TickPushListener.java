/*
 * Callback that receives a batch of TickPush items as one list.
 */
package com.cyvivio.app.main.market.util;

import com.cyvivio.app.main.market.quotation.entity.TickPush;

import java.util.List;

public interface TickPushListener {
    void onTicksPushed(List<TickPush> ticks);
}
