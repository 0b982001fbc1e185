/*
 * One clerk record with read-only id, name and phone. Only the last flag has a setter, so a list
 * can mark its final row.
 */
package cn.peldedor.hbez.entity;

public class ClerkEntity {
    private String id;
    private String userName;
    private String userPhone;
    private boolean last;  // set by the app on the last row

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
