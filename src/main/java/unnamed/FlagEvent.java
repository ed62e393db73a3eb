/*
 * Carries a single public enabled flag as a BaseFlagEvent.
 */
package unnamed;

public class FlagEvent extends BaseFlagEvent{
   public boolean enabled;

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
