package unnamed;

/**
 * A page's sink for messages to show and events to record, which also hears the version check
 * results of {@link LaunchHost}.
 */
public interface MessageHandler extends LaunchHost {

    void showMessage(String text);

    void onEvent(String eventKey, boolean isAnalytics);
}
