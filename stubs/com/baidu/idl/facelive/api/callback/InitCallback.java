// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the result of FaceLiveManager.init.
package com.baidu.idl.facelive.api.callback;

public interface InitCallback {

    void onSuccess(int code, String msg);

    void onError(int code, String msg);
}
