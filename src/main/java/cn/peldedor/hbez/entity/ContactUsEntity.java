/*
 * Contact details held as read-only text in address, emil and phone, with no setters.
 */
package cn.peldedor.hbez.entity;

public class ContactUsEntity {
    private String address;
    private String emil;
    private String phone;

    public String getAddress() {
        return address;
    }

    public String getEmil() {
        return emil;
    }

    public String getPhone() {
        return phone;
    }
}
