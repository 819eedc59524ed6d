package cn.evvonex.bean;

/**
 * An entry that can be filtered or listed by its display name.
 */
public interface BaseFilterBean {

    String name();
}
