package unnamed;

/**
 * Gives an object a key string.
 */
public interface Keyed {
    /**
     * @return 当前对象的标识符.
     */
    String getKey();
}
