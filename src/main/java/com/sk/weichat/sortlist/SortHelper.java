package com.sk.weichat.sortlist;

import java.util.Comparator;

/**
 * The order of a pinyin-sorted list: by letter A to Z with "#" last, then by pinyin.
 */
public class SortHelper<T> implements Comparator<SortItem<T>> {

    @Override
    public int compare(SortItem<T> lhs, SortItem<T> rhs) {
        if (!lhs.getFirstLetter().equals(rhs.getFirstLetter())) {
            if ("#".equals(lhs.getFirstLetter())) {
                return 1;
            }
            if ("#".equals(rhs.getFirstLetter())) {
                return -1;
            }
            return lhs.getFirstLetter().compareTo(rhs.getFirstLetter());
        }
        return lhs.getPinyin().compareTo(rhs.getPinyin());
    }
}
