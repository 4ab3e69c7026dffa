package cn.galbelor.zuiyouLite.ui.contact;

/**
 * One entry of the device's contact book: display name and phone number.
 */
public class ContactInfo {
    public String name;
    public String phone;

    public ContactInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
