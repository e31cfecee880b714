package com.sk.weichat.sortlist;

/**
 * A bean in a pinyin-sorted list, with the letter it sorts under and the pinyin of its name.
 */
public class SortItem<T> {
    private final T bean;
    private final String firstLetter;
    private final String pinyin;

    public SortItem(T bean, String firstLetter, String pinyin) {
        this.bean = bean;
        this.firstLetter = firstLetter;
        this.pinyin = pinyin;
    }

    public T getBean() {
        return bean;
    }

    /** "A" to "Z", or "#". */
    public String getFirstLetter() {
        return firstLetter;
    }

    public String getPinyin() {
        return pinyin;
    }
}
