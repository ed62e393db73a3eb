package unnamed;

/**
 * Fixed resource ids. They stay correct only while the generated ids keep these values.
 */
public final class ResIds {
    public static final int resIdPrimary = 2131165350;
    public static final int resIdSecondary = 2131165607;
}
