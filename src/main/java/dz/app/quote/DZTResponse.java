package dz.app.quote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * A reply whose body is a list of T, in dataList.
 */
public abstract class DZTResponse<T> extends DZResponse {
    public final List<T> dataList = new ArrayList<>();

    public List<T> getDataList() {
        return dataList;
    }

    /** Beans from an array of objects. */
    public <E extends DZBaseBean> List<E> parseList(JSONArray objects, DZUtils.MCreator<E> creator) {
        return DZUtils.parseObjects(objects, creator);
    }

    /** Beans from rows of values, in the order of fields. */
    public <E extends DZBaseBean> List<E> parseList(JSONArray fields, JSONArray rows, DZUtils.MCreator<E> creator) {
        return DZUtils.parseRows(fields, rows, creator);
    }
}
