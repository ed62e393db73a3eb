/*
 * Interface adding a short level setter and a title setter to HeaderCollection and NamedItem.
 */
package unnamed;

public interface ViewSettings extends HeaderCollection, NamedItem {
    void setLevel(short level);

    void setTitle(String title);
}
