/*
 * Wraps the single text field of the answer. getText returns null when the answer lacks it.
 */
package com.bellenix.xunai.function.mine.bean;

/** 注销须知: the tips (HTML) shown before the account is deleted. */
public class UnregisterAccountTips {
    private String text;

    public String getText() {
        return text;
    }
}
