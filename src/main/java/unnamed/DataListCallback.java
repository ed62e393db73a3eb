package unnamed;

import java.util.List;

/**
 * 要求：
 * 1，onUpdateDataList   成功返回数据
 * 2，onUpdateEmptyList 成功返回空白数据，表示返回的列表中无数据
 * 3，onUpdateError     返回错误编码和错误信息
 */
public interface DataListCallback<T> {
/**
 * Success with a non-empty list. An empty success goes to onUpdateEmptyList instead.
 */
void onUpdateDataList(List<T> data, int totalPage, String moreFlag);

void onUpdateEmptyList(String message);//成功返回空列表

void onUpdateError(int code, String message);
}
