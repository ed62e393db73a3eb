/*
 * Blends two ARGB colors linearly, channel by channel.
 */
package unnamed;

public class ColorUtils {
    // Interpolates each ARGB channel separately between the two colors.
    public static int interpolateColor(float fraction, int startColor, int endColor) {
        int startA = startColor >> 24 & 0xff;
        int startR = startColor >> 16 & 0xff;
        int startG = startColor >> 8 & 0xff;
        int startB = startColor & 0xff;
        // Each channel is start + (int)((end - start) * fraction), truncated: alpha 0x00 to 0xFF
        // at 0.5 gives 127. Fraction 0 returns startColor unchanged.
        return (startA + (int) (((endColor >> 24 & 0xff) - startA) * fraction)) << 24
                | (startR + (int) (((endColor >> 16 & 0xff) - startR) * fraction)) << 16
                | (startG + (int) (((endColor >> 8 & 0xff) - startG) * fraction)) << 8
                | startB + (int) (fraction * ((endColor & 0xff) - startB));
    }
}
