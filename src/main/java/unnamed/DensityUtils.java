package unnamed;

import android.content.Context;

/**
 * 屏幕密度工具类
 */
public final class DensityUtils {

    /**
     * dp转像素
     * @param context 上下文
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dpToPx(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5F);
    }
}
