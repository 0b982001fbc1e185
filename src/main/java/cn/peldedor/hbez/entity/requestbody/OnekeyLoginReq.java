/*
 * Pairs a username with a gtCid value for a login request; the only constructor needs both, though
 * the setters can later replace either.
 */
package cn.peldedor.hbez.entity.requestbody;

public class OnekeyLoginReq {
    private String username;
    private String gtCid;

    public OnekeyLoginReq(String username, String gtCid) {
        this.username = username;
        this.gtCid = gtCid;
    }

    public String getGtCid() {
        return gtCid;
    }

    public void setGtCid(String gtCid) {
        this.gtCid = gtCid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
