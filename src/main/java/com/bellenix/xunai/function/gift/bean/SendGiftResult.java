/*
 * The balance is a BigDecimal, so its decimal value stays exact.
 */
package com.bellenix.xunai.function.gift.bean;

import java.math.BigDecimal;

/**
 * 送礼结果：送出后的金币余额
 */
public class SendGiftResult {
    private BigDecimal gold;

    public BigDecimal getGold() {
        return gold;
    }
}
