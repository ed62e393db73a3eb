/*
 * Search tag whose equality and hash depend only on the title, with case ignored.
 */
package unnamed;

import java.util.List;

public class SearchTag {

    public String code;
    public String title;
    public SymbolKey category;
    public List<SymbolKey> items;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        try {
            // A non-SearchTag argument throws ClassCastException here and falls back to identity
            // equality.
            SearchTag tag = (SearchTag) obj;
            return this.title != null ? this.title.equalsIgnoreCase(tag.title) : tag.title == null;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        if (title == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < title.length(); i++) {
            // Folding the case of each character matches equalsIgnoreCase, so "Abc" and "aBC" get
            // the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(title.charAt(i)));
        }
        return h;
    }
}
