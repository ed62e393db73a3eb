package androidx.databinding;

import android.view.View;

import unnamed.HomePagerBindingImpl;
import unnamed.ToolbarListBindingImpl;

/**
 * The layouts of this app that have a binding class written for them (what the data-binding
 * compiler would generate): DataBindingUtil.inflate finds a layout's binding here.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    public DataBinderMapperImpl() {
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == com.cyvivio.app.R.layout.home_pager) {
            return new HomePagerBindingImpl(bindingComponent, view);
        }
        if (layoutId == com.cyvivio.app.R.layout.fragment_news_list) {
            return new ToolbarListBindingImpl(bindingComponent, view);
        }
        return null;
    }
}
