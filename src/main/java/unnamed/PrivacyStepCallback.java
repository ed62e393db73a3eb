package unnamed;

/**
 * Called when a step of a flow (privacy consent, a dialog, a chart step) is done, with a flag
 * and an optional text.
 */
public interface PrivacyStepCallback {
    void nextStep(int flag, String exp);
}
