/*
 * Id and name pair for a goods type; being Serializable, it can be put into an Intent or Bundle as
 * one object, and its two String fields serialize too.
 */
package com.welvoria.apps.android.delivery.model.other;

import java.io.Serializable;

public class GoodsTypeInfo implements Serializable {
    private String goodsTypeId;
    private String goodsTypeName;

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public void setGoodsTypeId(String goodsTypeId) {
        this.goodsTypeId = goodsTypeId;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }

    public void setGoodsTypeName(String goodsTypeName) {
        this.goodsTypeName = goodsTypeName;
    }
}
