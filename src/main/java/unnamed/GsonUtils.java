package unnamed;

/**
 * JSON helpers under the name the session store and caches use; the members are JsonUtils'.
 */
public class GsonUtils extends JsonUtils {
}
