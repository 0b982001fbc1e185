package cn.peldedor.hbez.net;

import cn.peldedor.hbez.entity.PageInfo;

/**
 * Envelope of every API response, read by Gson. code 100000 means success; pageInfo comes with
 * paged lists.
 */
public class BaseRsp<T> {
    public int code;
    public String msg;
    public T data;
    public PageInfo pageInfo;
}
