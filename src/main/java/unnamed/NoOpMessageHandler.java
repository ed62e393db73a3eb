/*
 * Implements MessageHandler by ignoring every message and event it receives.
 */
package unnamed;

public class NoOpMessageHandler implements MessageHandler {
    @Override
    public void showMessage(String text) {
        //NOOP
    }

    @Override
    public void onEvent(String eventKey, boolean isAnalytics) {
        //NOOP
    }
}
