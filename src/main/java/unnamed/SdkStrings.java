package unnamed;

/**
 * Texts of the live-room JS SDK (res/values/web.xml).
 */
public final class SdkStrings {
    private SdkStrings() {
    }

    public static final int permissionPartiallyGranted = R.string.valvoza_permission_partially_granted;
}
