package unnamed;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.loader.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 管理一个或多个 {@link Loader} 实例。
 */
public abstract class LoaderManager {

    /**
     * 返回给定 {@link LifecycleOwner} 的 LoaderManager。
     *
     * @param owner {@link LifecycleOwner}，同时提供 ViewModelStore。
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner>
    LoaderManager create(T owner) {
        // The bound on T requires owner to be both a LifecycleOwner and a ViewModelStoreOwner. It
        // is therefore passed twice, once as the lifecycle and once as the source of the
        // ViewModelStore.
        return new LifecycleLoaderManager(owner, owner.getViewModelStore());
    }

    /**
     * @param id 在此 {@link LoaderManager} 中与加载器相关联的 ID。
     * @param args 可选参数。
     * @param callback 接收加载程序事件的接口。
     * @return {@link Loader}。
     */
    public abstract <D> Loader<D> initLoader(int id, Bundle args,
            LoaderCallbacks<D> callback);

    public abstract void destroyLoaders();

    /**
     * 将内部状态写入 {@link PrintWriter} 进行调试。
     *
     * @param prefix 打印在每行前面的前缀。
     * @param fd 文件描述符。
     * @param writer 文本写入位置。
     * @param args 可选参数。
     */
    @SuppressWarnings("unused")
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd,
            PrintWriter writer, String[] args);

    /** Callback interface for a client to interact with a {@link LoaderManager}. */
    public interface LoaderCallbacks<D> {

        /**
         * 返回具有所提供的 {@code id} 和可选参数 {@code args} 的 {@link Loader}。
         */
        Loader<D> onCreateLoader(int id, Bundle args);

        /**
         * 加载完成后调用。
         *
         * @param loader {@link Loader}正在加载
         * @param data   从加载器返回的数据
         */
        void onLoadFinished(Loader<D> loader, D data);

        /**
         * 调用此方法表示 {@link Loader} 正在重置。
         *
         * @param loader 被重置的 {@link Loader}
         */
        void onLoaderReset(Loader<D> loader);
    }
}
