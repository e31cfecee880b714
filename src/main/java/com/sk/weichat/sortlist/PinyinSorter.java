package com.sk.weichat.sortlist;

import com.sk.weichat.util.PinyinUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sorts beans by the pinyin of their names for a list with a letter side bar.
 */
public class PinyinSorter {

    public interface NameOf<T> {
        String nameOf(T bean);
    }

    /**
     * The beans as sort items in SortHelper's order. existMap receives each letter that occurs,
     * with the position of its first item.
     */
    public static <T> List<SortItem<T>> sort(List<T> beans, Map<String, Integer> existMap, NameOf<T> nameOf) {
        List<SortItem<T>> items = new ArrayList<>();
        for (T bean : beans) {
            String name = nameOf.nameOf(bean);
            items.add(new SortItem<>(bean, PinyinUtil.getFirstLetter(name), PinyinUtil.getPinyin(name)));
        }
        Collections.sort(items, new SortHelper<>());
        for (int i = items.size() - 1; i >= 0; i--) {
            existMap.put(items.get(i).getFirstLetter(), i);
        }
        return items;
    }
}
