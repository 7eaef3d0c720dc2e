/*
 * One bill-code rule; the constructor sets all six fields in declaration order.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * 百世面单规则: a bill code starts with preString and has totalLength characters.
 */
public class Q9Rule {

    public String ruleCode;
    public String name;
    public String preString;
    public int bodyLength;
    /**
     * Example: preString "D" with totalLength 10 fits a code such as D123456789, which is ten
     * characters in all.
     */
    public int totalLength;
    public String category;

    public Q9Rule(String ruleCode, String name, String preString, int bodyLength, int totalLength, String category) {
        this.ruleCode = ruleCode;
        this.name = name;
        this.preString = preString;
        this.bodyLength = bodyLength;
        this.totalLength = totalLength;
        this.category = category;
    }
}
