/*
 * Supplies the text to show for one data item of type T.
 */
package com.sybeno.PDKangfu.base;

public interface  AutoScrollData<T> {
    String getTextInfo(T data);
}
