package unnamed;

import android.content.Context;
import android.database.DataSetObserver;

/**
 * 数据项Adapter
 */
@SuppressWarnings("unused")
public abstract class ItemAdapter {

    /**
     * 获取数据项项目数量
     *
     * @return 数据项项目数量
     */
    public abstract int getCount();

    /**
     * 创建数据项对应的View
     *
     * @param context 上下文
     * @param index 数据序列
     * @return 数据项View
     */
    public abstract SelectionListener createItemView(Context context, int index);

    /**
     * 创建数据项ViewHolder
     *
     * @param context 上下文
     * @return 数据项ViewHolder
     */
    public abstract RecordListener createItemHolder(Context context);

    /**
     * 获取数据项大小
     *
     * @param context 上下文
     * @param index 当前加载到序列
     * @return 数据项大小
     */
    public abstract float getItemSize(Context context, int index);

    /**
     * 不支持，调用即抛出异常
     *
     * @param observer 观察者
     */
    public final void registerObserver(DataSetObserver observer) {
        // throw null raises NullPointerException. Being final, these methods cannot be overridden
        // to allow observers.
        throw null;
    }

    /**
     * 不支持，调用即抛出异常
     *
     * @param observer 观察者
     */
    public final void unregisterObserver(DataSetObserver observer) {
        throw null;
    }
}
