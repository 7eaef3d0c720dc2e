/*
 * Builds a pickup-selection request from a stored Goods row and turns the row's courier company
 * name back into a code.
 */
package com.ixvoro.android.twinkle.model.request;

import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;

public class ScanSelectPickupReqModel {

    public String expressCompanyCode;
    public String billCode;

    /**
     * goods must be non-null; the code is looked up through SpConfig by company name.
     */
    public ScanSelectPickupReqModel(Goods goods) {
        this.billCode = goods.billCode;
        this.expressCompanyCode = SpConfig.getInstance().getExpressCode(goods.expressCompanyName);
    }
}
