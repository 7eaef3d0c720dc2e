/*
 * One shelf entry from the server; BasePresenter keeps only its name when syncing shelves.
 */
package com.ixvoro.android.twinkle.model.response;

public class ShelfResModel {
    /**
     * 网点编码
     */
    public String serviceSiteCode;
    /**
     * 网点名称
     */
    public String name;
}
