package com.fx.plusplus;

/**
 * One point of a time series that a Java callback (FXInvoker.FunTV) hands back to the indicator
 * library: the time (seconds, or 0 when the series has no time) and its value.
 */
public class FXTimeValue {
    public long time;
    public float value;

    public FXTimeValue(long time, float value) {
        this.time = time;
        this.value = value;
    }

    @Override
    public String toString() {
        return "FXTimeValue{time=" + time + ", value=" + value + "}";
    }
}
