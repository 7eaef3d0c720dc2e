/*
 * Public key delivered as separate modulus and exponent strings.
 */
package com.ixvoro.android.twinkle.model.response;

public class PublickeyResModel {

    public String modulus;
    public String exponent;
}
