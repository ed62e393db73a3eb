package unnamed;

/**
 * JSON conversion for push data, the JS bridge and the theme settings; the work is done by
 * {@link JsonUtils}.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return JsonUtils.fromJson(json, cls);
    }

    public static String toJson(Object bean) {
        return JsonUtils.toJson(bean);
    }

    public static String beanToJson(Object bean) {
        return JsonUtils.beanToJson(bean);
    }
}
