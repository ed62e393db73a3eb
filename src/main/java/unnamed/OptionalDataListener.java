/*
 * Reports loading, loaded OptionalBean lists with a reversed flag, and failure, each tagged by an
 * int type.
 */
package unnamed;

import com.cyvivio.app.main.optional.entity.OptionalBean;

import java.util.List;

/**
 * 自选数据监听器
 */
public interface OptionalDataListener {
    void onLoading(int type);

    void onDataLoaded(int type, List<OptionalBean> list, boolean reversed);

    void onFailed(int type);
}
