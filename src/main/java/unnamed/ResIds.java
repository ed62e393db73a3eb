package unnamed;

/**
 * Resource ids of two dimensions, as compile-time constants.
 */
public final class ResIds {
    public static final int resIdPrimary = R.dimen.res_id_primary;
    public static final int resIdSecondary = R.dimen.res_id_secondary;
}
