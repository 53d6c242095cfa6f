/*
 * Serializable record of one ledger entry: identifiers, transaction and sub-transaction types with
 * their descriptions, and dates kept as strings. It also holds third-party account details and two
 * parallel sets of amounts, one for cash (openamt, debitamt, creditamt, balanceamt) and one for
 * platform coins (the u-prefixed fields). Every amount is a boxed Double that may be null.
 * getMonery reduces the four debit and credit fields to one signed display string.
 */
package com.pay.module;

import java.io.Serializable;

/**
 * 账单流水
 */
public class LegerModule implements Serializable {
    /**
     * The fixed serialVersionUID keeps older serialized instances readable after compatible
     * changes such as adding fields, and changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4845919804506723295L;
    /**
     * 账单备注
     */
    private String remark;
    /**
     * ID
     */
    private Integer legerid;
    /**
     * 账户Id
     */
    private String accountid;
    /**
     * 交易类型
     */
    private String transactiontype;
    /**
     * 子交易类型
     */
    private String subtranstype;
    /**
     * Like the other dates, documentdate is stored as a plain String, and this class does no
     * parsing or format check.
     */
    private String documentdate;
    /**
     * 实际入账时间
     */
    private String transactiondate;
    /**
     * 订单Id
     */
    private Integer orderid;
    /**
     * 平台币初始化
     */
    private Double uopenamt;
    /**
     * 收入
     */
    private Double udebitamt;
    /**
     * 支出
     */
    private Double ucreditamt;
    /**
     * 平台币余额
     */
    private Double ubalanceamt;
    /**
     * 初始化
     */
    private Double openamt;
    /**
     * 收入
     */
    private Double debitamt;
    /**
     * 支出
     */
    private Double creditamt;
    /**
     * 余额
     */
    private Double balanceamt;
    /**
     * 第三方类型
     */
    private String thirdtype;
    /**
     * 第三方账号
     */
    private String thirdaccountno;
    /**
     * 第三方账户名
     */
    private String thirdaccountname;
    /**
     * 存储跟第三方交易的银行名称
     */
    private String bankname;
    /**
     * 记录状态
     */
    private String recordstatus;
    /**
     * 创建时间
     */
    private String createdate;
    /**
     * 修改时间
     */
    private String modifydate;
    /**
     * 商户交易单号
     */
    private String legerno;
    /**
     * 交易货币币制
     */
    private String crccode;

    /**
     * 交易类型说明
     */
    private String transactiontypeDesc;

    /**
     * 子交易类型说明
     */
    private String subtranstypeDesc;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getLegerid() {
        return legerid;
    }

    public void setLegerid(Integer legerid) {
        this.legerid = legerid;
    }

    public String getAccountid() {
        return accountid;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public String getTransactiontype() {
        return transactiontype;
    }

    public void setTransactiontype(String transactiontype) {
        this.transactiontype = transactiontype;
    }

    public String getSubtranstype() {
        return subtranstype;
    }

    public void setSubtranstype(String subtranstype) {
        this.subtranstype = subtranstype;
    }

    public String getDocumentdate() {
        return documentdate;
    }

    public void setDocumentdate(String documentdate) {
        this.documentdate = documentdate;
    }

    public String getTransactiondate() {
        return transactiondate;
    }

    public void setTransactiondate(String transactiondate) {
        this.transactiondate = transactiondate;
    }

    public Integer getOrderid() {
        return orderid;
    }

    public void setOrderid(Integer orderid) {
        this.orderid = orderid;
    }

    public Double getUopenamt() {
        return uopenamt;
    }

    public void setUopenamt(Double uopenamt) {
        this.uopenamt = uopenamt;
    }

    /**
     * getMonery reads this together with getDebitamt as the income side.
     */
    public Double getUdebitamt() {
        return udebitamt;
    }

    public void setUdebitamt(Double udebitamt) {
        this.udebitamt = udebitamt;
    }

    public Double getUcreditamt() {
        return ucreditamt;
    }

    public void setUcreditamt(Double ucreditamt) {
        this.ucreditamt = ucreditamt;
    }

    public Double getUbalanceamt() {
        return ubalanceamt;
    }

    public void setUbalanceamt(Double ubalanceamt) {
        this.ubalanceamt = ubalanceamt;
    }

    public Double getOpenamt() {
        return openamt;
    }

    public void setOpenamt(Double openamt) {
        this.openamt = openamt;
    }

    public Double getDebitamt() {
        return debitamt;
    }

    public void setDebitamt(Double debitamt) {
        this.debitamt = debitamt;
    }

    /**
     * getMonery reads this with getUcreditamt as the expense side, but only when the income total
     * is not positive.
     */
    public Double getCreditamt() {
        return creditamt;
    }

    public void setCreditamt(Double creditamt) {
        this.creditamt = creditamt;
    }

    public Double getBalanceamt() {
        return balanceamt;
    }

    public void setBalanceamt(Double balanceamt) {
        this.balanceamt = balanceamt;
    }

    public String getThirdtype() {
        return thirdtype;
    }

    public void setThirdtype(String thirdtype) {
        this.thirdtype = thirdtype;
    }

    public String getThirdaccountno() {
        return thirdaccountno;
    }

    public void setThirdaccountno(String thirdaccountno) {
        this.thirdaccountno = thirdaccountno;
    }

    public String getThirdaccountname() {
        return thirdaccountname;
    }

    public void setThirdaccountname(String thirdaccountname) {
        this.thirdaccountname = thirdaccountname;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getRecordstatus() {
        return recordstatus;
    }

    public void setRecordstatus(String recordstatus) {
        this.recordstatus = recordstatus;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getModifydate() {
        return modifydate;
    }

    public void setModifydate(String modifydate) {
        this.modifydate = modifydate;
    }

    public String getLegerno() {
        return legerno;
    }

    public void setLegerno(String legerno) {
        this.legerno = legerno;
    }

    public String getCrccode() {
        return crccode;
    }

    public void setCrccode(String crccode) {
        this.crccode = crccode;
    }

    /**
     * This is descriptive text for transactiontype, and nothing in this class links the two
     * fields, so each is set independently.
     */
    public String getTransactiontypeDesc() {
        return transactiontypeDesc;
    }

    public void setTransactiontypeDesc(String transactiontypeDesc) {
        this.transactiontypeDesc = transactiontypeDesc;
    }

    public String getSubtranstypeDesc() {
        return subtranstypeDesc;
    }

    public void setSubtranstypeDesc(String subtranstypeDesc) {
        this.subtranstypeDesc = subtranstypeDesc;
    }

    /**
     * 直接处理返回金额正负
     */
    public String getMonery() {
        // The sum starts from zero, so a null amount counts as nothing, and cash and platform-coin
        // income merge into one figure with no marker of which kind it was.
        Double debit = 0d;
        if (this.getUdebitamt() != null) {
            debit += this.getUdebitamt();
        }
        if (this.getDebitamt() != null) {
            debit += this.getDebitamt();
        }
        // A positive income total wins outright, and the expense fields are never read, so an
        // entry with both shows only income. For example, udebitamt 5.0 and debitamt null give
        // +5.00.
        if (debit > 0) {
            // %.2f rounds to two decimals and follows the default locale, so the decimal separator
            // can be a comma on some devices.
            return String.format("+%.2f", debit);
        }
        // This is reached when the income total is null-derived zero, zero or negative.
        Double credit = 0d;
        if (this.getCreditamt() != null) {
            credit += this.getCreditamt();
        }
        if (this.getUcreditamt() != null) {
            credit += this.getUcreditamt();
        }
        // For example, creditamt 12.5 and ucreditamt 0.3 give a credit of 12.8 and the result
        // -12.80, while a negative total falls through.
        if (credit > 0) {
            return String.format("-%.2f", credit);
        }
        // An empty string, not zero, marks an entry with no positive income or expense, including
        // one whose amounts are all null.
        return "";
    }
}
