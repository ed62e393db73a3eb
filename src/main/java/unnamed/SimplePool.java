/*
 * Fixed-capacity object pool kept as a stack in an array: release pushes at index size and acquire
 * pops from size - 1, so the most recently released object is handed out first.
 */
package unnamed;

class SimplePool<T> implements Pool<T> {
    private final Object[] pool;//创建了数组
    private int size; //表示此时0-size这个范围内都是缓存好的对象 从0开始

    SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        } else {
            this.pool = new Object[maxPoolSize];//池子的大小
        }
    }

    /**
     * Releasing the same instance twice stores it twice. When the pool is full, this returns false
     * and the instance is not kept.
     */
    @Override
    public boolean release(T instance) {
        int factSize = this.size;
        Object[] items = this.pool;
        if (factSize < items.length) {
            items[factSize] = instance;//向池子hold进对象
            ++this.size;
            return true;
        } else {
            return false;//池子已满
        }
    }

    /**
     * Returns null when the pool is empty; the vacated slot is cleared so the pool holds no
     * reference to an object it has handed out.
     */
    @Override
    public T acquire() {

        int currentSize = this.size;
        Object instance;
        if (currentSize > 0) {//这里就是从栈顶取出，先进后出
            int lastIndex = currentSize - 1;//本次取的位置
            Object[] items = this.pool;
            instance = items[lastIndex];//取this.size的上一个下标
            items[lastIndex] = null;//取出后要置空
            --this.size; //指针移动一位
            return (T) instance;//返回T的对象
        } else {

            instance = null;//池子为空
        }

        return (T) instance;
    }

    /**
     * length is capped at objs.length, and objects beyond the free capacity are dropped without
     * notice. Example: a pool of capacity 4 holding 3 keeps only the first of 3 released objects.
     */
    @Override
    public void releaseAll(T[] objs, int length) {
        if (length > objs.length) {//不超过数组长度
            length = objs.length;
        }

        for (int i = 0; i < length; ++i) {
            T obj = objs[i];
            int currentSize = this.size;
            Object[] items = this.pool;
            if (currentSize < items.length) {
                items[currentSize] = obj;
                ++this.size;
            }
        }
    }
}
