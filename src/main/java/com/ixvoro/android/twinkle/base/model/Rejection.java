/*
 * Holds one rejection reason as two public strings, a code and a name.
 */
package com.ixvoro.android.twinkle.base.model;

/**
 * 拒收原因
 */
public class Rejection {

    public String code;
    public String name;
}
