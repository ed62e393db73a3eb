/*
 * Holds one non-null tag and checks it against a comma-separated tag string. next() returns a new
 * node with the same tag, and equality and hashing depend only on that tag.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * 标签节点
 *
 */
public class TagList implements Chainable {
    private final static Pattern SPACE_PATTERN = Pattern.compile(" ");
    private final static Pattern COMMA_PATTERN = Pattern.compile(",");

    private final String value;

    public TagList(String value) {
        // Rejecting null lets equals, hashCode and matches use value without null checks.
        if (value == null) throw new IllegalArgumentException();
        this.value = value;
    }

    @Override
    public Chainable next() {
        return new TagList(getName());
    }

    @Override
    public String getName() {
        return value;
    }

    @Override
    public boolean matches(String tags) {
        //如果为空，肯定会返回true
        if ("".equals(value)) return true;
        // Spaces are stripped before splitting, so "a, b" matches tag "b". An empty value matches
        // any input, even null tags, because that check runs first.
        tags = SPACE_PATTERN.matcher(tags).replaceAll("");
        for (String tag : COMMA_PATTERN.split(tags)) {
            if (value.equals(tag)) return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass never equals a TagList.
        if (o == null || TagList.class != o.getClass()) return false;

        TagList tagList = (TagList) o;
        return value.equals(tagList.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
