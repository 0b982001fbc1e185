/*
 * Socket message made of a type code and a text, Serializable so it can be put into an Intent or
 * Bundle.
 */
package cn.peldedor.hbez.socket;

import java.io.Serializable;

public class SocketMessage implements Serializable {
    private String type;  // "1" = forced logout
    private String msg;

    public String getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
