// Stand-in for Baidu's face liveness SDK (com.baidu.idl), a camera behind a licence that no registry serves:
// the licence that FaceLiveManager.init checks.
package com.baidu.idl.facelive.api.entity;

public class InitOption {

    public String licenseKey;
    public String licenseFileName;
}
