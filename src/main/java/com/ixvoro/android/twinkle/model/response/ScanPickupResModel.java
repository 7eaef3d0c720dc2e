/*
 * Result of a scan-pickup call, holding a result code, a description and the matched receiver
 * records; trans2GoodsList converts those records into Goods entities for local use.
 */
package com.ixvoro.android.twinkle.model.response;

import com.ixvoro.android.twinkle.base.config.SpConfig;
import com.ixvoro.android.twinkle.base.greendao.entity.Goods;

import java.util.ArrayList;
import java.util.List;

public class ScanPickupResModel {

    public int resultCode;
    public String resultDesc;
    public List<BillReceiverResModel> goodsList;

    /**
     * Builds one Goods per item in list order and maps each courier code to a name through
     * SpConfig; goodsList must be non-null, or the loop throws NullPointerException.
     */
    public List<Goods> trans2GoodsList() {
        List<Goods> list = new ArrayList<>();
        for (BillReceiverResModel item : goodsList) {
            Goods goods = new Goods();
            goods.billCode = item.billCode;
            goods.expressCompanyName = SpConfig.getInstance().getExpressName(item.expressCompanyCode);
            // A null receiver name becomes an empty string, while the phone is copied as it is,
            // null included.
            goods.receiverName = item.receiverName == null ? "" : item.receiverName;
            goods.receiverPhone = item.receiverPhone;
            list.add(goods);
        }
        return list;
    }
}
