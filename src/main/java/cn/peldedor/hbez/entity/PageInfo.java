/*
 * Paging counters for lists: page number, page size, page count and total.
 */
package cn.peldedor.hbez.entity;

/**
 * 分页信息（列表相关）
 */
public class PageInfo {
    public int pageNum;
    public int pageSize;
    public int pageCount;
    public int total;
}
