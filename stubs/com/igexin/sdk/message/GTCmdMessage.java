// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// the result of a command sent to the push server.
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTCmdMessage implements Serializable {
}
