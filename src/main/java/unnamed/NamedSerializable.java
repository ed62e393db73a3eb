/*
 * Base for named serializable objects; deserialization returns the registered instance for that
 * name instead of a new copy.
 */
package unnamed;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * 规定解析序列化的另一个类
 * 序列化需要
 */
abstract class NamedSerializable implements Logger, Serializable {

    private static final long serialVersionUID = 7535258609338176893L;
    protected String name;

    @Override
    public String getName() {
        return this.name;
    }

    protected Object readResolve() throws ObjectStreamException {
        // Serialization calls this after reading, so the stored name picks the ItemRegistry entry
        // returned.
        return ItemRegistry.get(getName());
    }
}
