package cn.peldedor.hbez.net;

/**
 * Request envelope with T as the business object and Y as the paging object. Either may stay null.
 */
public class BaseReq<T, Y> {
    public T bizPara; //	业务对象	bizPara	否	object
    public Y pagePara; //	分页对象	pagePara	否	object

    public T getBizPara() {
        return bizPara;
    }

    public void setBizPara(T bizPara) {
        this.bizPara = bizPara;
    }

    public Y getPagePara() {
        return pagePara;
    }

    public void setPagePara(Y pagePara) {
        this.pagePara = pagePara;
    }
}
