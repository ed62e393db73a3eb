package unnamed;

/**
 * Transitions of the web page screens: enter slides in from the right over a still page; finish
 * and back slide the page out to the right.
 */
public final class AnimRes {
    public static final int enterAnim = R.anim.web_slide_in_right;
    public static final int exitAnim = R.anim.anim_stay;
    public static final int finishExitAnim = R.anim.web_slide_out_right;
    public static final int backEnterAnim = R.anim.anim_stay;
    public static final int backExitAnim = R.anim.web_slide_out_right;

    private AnimRes() {
    }
}
