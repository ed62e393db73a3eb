/*
 * Hands out notification ids 1200, 1201, … one per call, under the class lock.
 */
package com.cyvivio.app.main.service;

public final class NotifyIdGenerator {

    private static int counter = 1200;

    static synchronized int nextId() {
        return counter++;
    }

}
