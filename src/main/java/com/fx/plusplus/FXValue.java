package com.fx.plusplus;

/**
 * One value handed between the indicator library and the Java callbacks (FXInvoker.FunV and
 * FunCallBack). vt tells which field holds it: 1 = i (int), 2 = f (float), 10 = long_char (text of
 * long_char_size chars).
 */
public class FXValue {
    public int vt;
    public int i;
    public float f;
    public char[] long_char;
    public int long_char_size;

    @Override
    public String toString() {
        switch (vt) {
            case 1:
                return "FXValue{i=" + i + "}";
            case 2:
                return "FXValue{f=" + f + "}";
            case 10:
                return "FXValue{text=" + (long_char == null ? "" : new String(long_char, 0, Math.min(long_char_size, long_char.length))) + "}";
            default:
                return "FXValue{vt=" + vt + "}";
        }
    }
}
