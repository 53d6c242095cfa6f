/*
 * Serializable holder for one account: an account type string plus a cash balance and a
 * platform-coin balance.
 */
package com.pay.module;

import java.io.Serializable;

/**
 * 账户表
 */
public class AccountModule implements Serializable {
    /**
     * 账户类型
     */
    private String accounttype;
    /**
     * 账户余额
     */
    private Double balanceamt;
    /**
     * 账户可用平台币余额
     */
    private Double ubalanceamt;

    public String getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(String accounttype) {
        this.accounttype = accounttype;
    }

    /**
     * Balances are boxed Doubles, so null means the value was not supplied, and unboxing a null
     * into a double throws NullPointerException.
     */
    public Double getBalanceamt() {
        return balanceamt;
    }

    public void setBalanceamt(Double balanceamt) {
        this.balanceamt = balanceamt;
    }

    public Double getUbalanceamt() {
        return ubalanceamt;
    }

    public void setUbalanceamt(Double ubalanceamt) {
        this.ubalanceamt = ubalanceamt;
    }
}
