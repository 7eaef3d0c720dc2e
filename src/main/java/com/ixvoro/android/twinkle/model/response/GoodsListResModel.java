/*
 * One page of goods-list rows together with the server's records and total counts.
 */
package com.ixvoro.android.twinkle.model.response;

import java.util.List;

public class GoodsListResModel {

    public List<GoodsListItemResModel> rows;
    public int records;
    public int total;

}
