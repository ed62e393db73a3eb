/*
 * Static helpers for lists: merging two lists of Keyed items by key with optional sorting,
 * comparing comparable lists regardless of order, and indexing a list by key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListMerger {

    public static <T extends Keyed> List<T> merge(List<T> list1, List<T> list2) {
        return mergeSorted(list1, list2, null);
    }

    // 合并再排序
    public static <T extends Keyed> List<T> mergeSorted(List<T> list1, List<T> list2, Comparator<T> comparator) {
        // Keeps every item of list1, including repeated keys, then appends the list2 items whose
        // key is absent from list1; repeats inside list2 all stay. Example: list1 keys [a,b] and
        // list2 keys [b,c,c] give [a,b,c,c].
        List<T> mergedList = new ArrayList<>(list1.size() + list2.size());
        Map<Object, Keyed> map = new HashMap<>();
        for (T item1 : list1) {
            map.put(item1.getKey(), item1);
        }

        mergedList.addAll(list1);
        for (T item2 : list2) {
            if (!map.containsKey(item2.getKey())) {
                mergedList.add(item2);
            }
        }
        // Without a comparator the order is list1 followed by the added list2 items.
        if (comparator != null) {
            Collections.sort(mergedList, comparator);
        }
        return mergedList;
    }

    /**
     * Two null lists also give false. Sorts copies so the callers' lists stay unchanged, then
     * compares pairs with equals: [2,1,2] matches [1,2,2], but [1,1,2] does not.
     */
    public static <T extends Comparable<T>> boolean equalsIgnoreOrder(List<T> list1, List<T> list2) {
        if (list1 == null || list2 == null) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        List<T> sortedList1 = new ArrayList<>(list1);
        List<T> sortedList2 = new ArrayList<>(list2);
        Collections.sort(sortedList1);
        Collections.sort(sortedList2);
        for (int i = 0; i < sortedList1.size(); i++) {
            if (!sortedList1.get(i).equals(sortedList2.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A later item overwrites an earlier one with the same key.
     */
    public static Map<String, ? super Keyed> toKeyMap(List<? extends Keyed> list) {
        Map<String, ? super Keyed> map = new HashMap<>(list.size());
        for (Keyed keyed : list) {
            map.put(keyed.getKey(), keyed);
        }
        return map;
    }
}
