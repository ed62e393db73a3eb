/*
 * Keeps fourteen boolean flags in memory and mirrors them to a private SharedPreferences file
 * whose name comes from getFileName() in SharedPrefsBase. The constructor sets defaults, load
 * overwrites each field with its stored value, and save writes every field back under the same
 * keys. Setters change only the in-memory copy, so a change survives a restart only if save runs
 * afterwards. Getters reflect stored values only after load has run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences extends SharedPrefsBase {

    private boolean handicapExpanded;
    private boolean indexVideoViewShown;
    private boolean cyvivioSelectionVideoViewShown;
    private boolean cyvivioSelectionFirstDialogShown;
    private boolean afsaFirstDialogShown;
    private boolean expertViewFirstShown;
    private boolean brokerTrackingFirstShown;
    private boolean abHandicapFirstShown;
    private boolean chartAnalysisFirstShown;
    private boolean afsaTipShown ;
    private boolean firstAddingFiveAfs;
    private boolean notifyOnline;
    private boolean agreed;
    private boolean agreedLoginProtocol;

    /**
     * Package-private, so instances are created only from this package. handicapExpanded, agreed
     * and agreedLoginProtocol start false and the other eleven flags start true; load keeps these
     * for any key the file lacks.
     */
    AppPreferences(Context context, String fileName) {
        super(context, fileName);

        handicapExpanded = false;
        indexVideoViewShown = true;
        cyvivioSelectionVideoViewShown = true;
        cyvivioSelectionFirstDialogShown = true;
        afsaFirstDialogShown = true;
        expertViewFirstShown = true;
        brokerTrackingFirstShown = true;
        abHandicapFirstShown = true;
        chartAnalysisFirstShown = true;
        afsaTipShown = true;
        firstAddingFiveAfs = true;
        notifyOnline = true;
        agreed = false;
        agreedLoginProtocol = false;
    }

    public void load(Context context) {

        // Opens the file through the application context in MODE_PRIVATE, so any Context passed in
        // reaches the same file that save writes.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);

        // Each read passes the field's current value as its default, so a missing key leaves the
        // field as it was instead of resetting it to false. Key strings must match those in save
        // exactly, or a flag will not round-trip.
        handicapExpanded = prefs.getBoolean("isHandicapExpanded", handicapExpanded);
        indexVideoViewShown = prefs.getBoolean("isIndexVideoViewShown", indexVideoViewShown);
        cyvivioSelectionVideoViewShown = prefs.getBoolean("isCyvivioSelectionVideoViewShown", cyvivioSelectionVideoViewShown);
        afsaTipShown = prefs.getBoolean("isAfsaTipShown", afsaTipShown);
        afsaFirstDialogShown = prefs.getBoolean("isAfsaFirstDialogShown", afsaFirstDialogShown);
        cyvivioSelectionFirstDialogShown = prefs.getBoolean("isCyvivioSelectionFirstDialogShown", cyvivioSelectionFirstDialogShown);
        expertViewFirstShown = prefs.getBoolean("isExpertViewFirstShown", expertViewFirstShown);
        brokerTrackingFirstShown = prefs.getBoolean("isBrokerTrackingFirstShown", brokerTrackingFirstShown);
        abHandicapFirstShown = prefs.getBoolean("isABHandicapFirstShown", abHandicapFirstShown);
        chartAnalysisFirstShown = prefs.getBoolean("isChartAnalysisFirstShown", chartAnalysisFirstShown);
        firstAddingFiveAfs = prefs.getBoolean("isFirstAddingFiveAfs", firstAddingFiveAfs);
        notifyOnline = prefs.getBoolean("isNotifyOnline", notifyOnline);
        agreed = prefs.getBoolean("isAgreed", agreed);
        agreedLoginProtocol = prefs.getBoolean("isAgreedLoginProtocol", agreedLoginProtocol);
    }

    public void save(Context context) {

        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("isHandicapExpanded", handicapExpanded);
        editor.putBoolean("isIndexVideoViewShown", indexVideoViewShown);
        editor.putBoolean("isCyvivioSelectionVideoViewShown", cyvivioSelectionVideoViewShown);
        editor.putBoolean("isCyvivioSelectionFirstDialogShown", cyvivioSelectionFirstDialogShown);
        editor.putBoolean("isAfsaTipShown", afsaTipShown);
        editor.putBoolean("isAfsaFirstDialogShown", afsaFirstDialogShown);
        editor.putBoolean("isExpertViewFirstShown", expertViewFirstShown);
        editor.putBoolean("isBrokerTrackingFirstShown", brokerTrackingFirstShown);
        editor.putBoolean("isABHandicapFirstShown", abHandicapFirstShown);
        editor.putBoolean("isChartAnalysisFirstShown", chartAnalysisFirstShown);
        editor.putBoolean("isFirstAddingFiveAfs", firstAddingFiveAfs);
        editor.putBoolean("isNotifyOnline", notifyOnline);
        editor.putBoolean("isAgreed", agreed);
        editor.putBoolean("isAgreedLoginProtocol", agreedLoginProtocol);

        // apply updates the process-wide in-memory preferences at once and writes the file in the
        // background without reporting failure, so a later load in the same process already sees
        // the new values.
        editor.apply();
    }

    public boolean getHandicapExpanded() {
        return handicapExpanded;
    }

    public void setHandicapExpanded(boolean handicapExpanded) {
        this.handicapExpanded = handicapExpanded;
    }

    public void setFirstAddingFiveAfs(boolean firstAddingFiveAfs) {
        this.firstAddingFiveAfs = firstAddingFiveAfs;
    }

    public boolean getNotifyOnline() {
        return notifyOnline;
    }

    public void setAgreedLoginProtocol(boolean agreedLoginProtocol) {
        this.agreedLoginProtocol = agreedLoginProtocol;
    }
}
