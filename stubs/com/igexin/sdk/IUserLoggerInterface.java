// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// takes the SDK's log lines.
package com.igexin.sdk;

public interface IUserLoggerInterface {

    void log(String message);
}
