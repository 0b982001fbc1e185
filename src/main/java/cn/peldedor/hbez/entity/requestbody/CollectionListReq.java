/*
 * Carries paging settings, defaulting to page 1 with 999 entries.
 */
package cn.peldedor.hbez.entity.requestbody;

public class CollectionListReq {
    private int pageNum;
    private int pageSize;

    public CollectionListReq() {
        this.pageNum = 1;
        this.pageSize = 999;
    }
}
