package unnamed;

/**
 * View side of the nickname change: the screen takes the preferences object that writes the new
 * nickname (a {@link NickNameModifier}), and hears back success or the server's message.
 */
public interface NickNameView extends BaseView<StringPreferences> {
    /** The server accepted the new nickname. */
    void modSuccess();

    /** The change failed; msg is the message to show. */
    void showMessage(String msg);
}
