/*
 * Plain holder for one advertisement picture: its image address, an Oid, a type code and two
 * possible jump targets, all null or 0 until set and never checked here.
 */
package com.obverix.models;

/**
 * Summary：广告所用的图片
 */
public class ADPicItem {
    // 跳转URL（如果是商品，则为空）
    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    // 此条数据Oid
    private String OId;

    public String getOId() {
        return OId;
    }

    public void setOId(String oId) {
        OId = oId;
    }

    // 公告类型  1：外链 2：内链
    private int ADType;

    /**
     * Returns the raw int, which is 0 when never set; nothing here limits it to the two codes
     * listed above.
     */
    public int getADType() {
        return ADType;
    }

    public void setADType(int aDType) {
        ADType = aDType;
    }

    // 外链 - 商品Oid | 内链  - URL
    private String CommodityOid;

    public String getCommodityOid() {
        return CommodityOid;
    }

    public void setCommodityOid(String commodityOid) {
        CommodityOid = commodityOid;
    }

    // 图片URL
    private String ImgUrl;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

}
