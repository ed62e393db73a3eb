/*
 * Reports a chosen step index; callers here pass -1 to mean cancelled.
 */
package unnamed;

public interface ProgressCallback {
    void nextStep(int index,String error);
}
