package unnamed;

import java.util.List;

public class SearchTag {

    public String code;
    public String title;
    public SymbolKey category;
    public List<SymbolKey> items;

    /**
     * Tags are equal when titles match ignoring case; code, category and items are not compared. A
     * non-SearchTag argument falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            SearchTag tag = (SearchTag) obj;
            return this.title.equalsIgnoreCase(tag.title);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(obj);
        }
    }
}
