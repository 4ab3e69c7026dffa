package cn.galbelor.zuiyouLite.ui.contact;

import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;

/**
 * A row of ContactAdapter. type: 1 header, 2 contact, 3 initial letter, 4 empty notice. A contact
 * row gets the member that uses its phone number once the server has matched it.
 */
public class ContactItem {
    public int type;
    /**
     * The letter (or "#") of an initial-letter row.
     */
    public String text;
    public ContactInfo contact;
    public MemberInfoBean member;

    public ContactItem(int type) {
        this.type = type;
    }

    public ContactItem(String text) {
        this.type = 3;
        this.text = text;
    }

    public ContactItem(ContactInfo contact) {
        this.type = 2;
        this.contact = contact;
    }
}
