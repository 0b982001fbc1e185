/*
 * Paged message list body. Its constructor takes the type first, then page number, then page size.
 */
package cn.peldedor.hbez.entity.requestbody;

public class MsgListReq {
    private String type;
    private int pageNum;
    private int pageSize;

    public MsgListReq(String type, int pageNum, int pageSize) {
        this.type = type;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
