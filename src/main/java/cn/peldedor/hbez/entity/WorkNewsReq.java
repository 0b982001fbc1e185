/*
 * Paged request body with page number, page size and status, set only in the constructor.
 */
package cn.peldedor.hbez.entity;

public class WorkNewsReq {
    private int pageNum;
    private int pageSize;
    private String status;

    public WorkNewsReq(int pageNum, int pageSize, String status) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.status = status;
    }
}
