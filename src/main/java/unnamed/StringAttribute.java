/*
 * Stores a single string that setTitle sets and getName returns; setLevel ignores its argument.
 */
package unnamed;

public class StringAttribute extends HeaderMap implements ViewSettings {

    private String value;

    @Override
    public String getName() {
        return value;
    }

    @Override
    public void setTitle(String title) {
        value = title;
    }

    @Override
    public void setLevel(short level) {

    }
}
