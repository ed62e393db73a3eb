package net.valvarex.widget;

/**
 * Static logging for the widgets (Logger.d(tag, msg)); the members are unnamed.AppLogger's.
 */
public class Logger extends unnamed.AppLogger {
}
