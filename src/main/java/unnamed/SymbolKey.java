/*
 * Key for a trading symbol whose equality depends only on code, compared ignoring case; label and
 * time play no part in equals or hashCode.
 */
package unnamed;

/**
 * 品种key，用于区分品种
 */
public class SymbolKey {
    public String code;
    public String label;
    public long time;

    public SymbolKey(String code, String name, long id, long time) {
        this.code = code;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        try {
            // A non-SymbolKey argument throws ClassCastException, which is caught and falls back
            // to identity comparison.
            return code.equalsIgnoreCase(((SymbolKey) o).code);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes a case-folded copy of code; a null code hashes to 0.
        return code == null ? 0 : code.toUpperCase(java.util.Locale.ROOT).toLowerCase(java.util.Locale.ROOT).hashCode();
    }
}
