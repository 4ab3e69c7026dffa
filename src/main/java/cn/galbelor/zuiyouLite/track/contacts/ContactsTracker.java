/*
 * Sends fixed analytics events from the contacts screens: clicks with a button name, invite
 * clicks, authorisation results and follow actions. Each event is tagged with the "contacts" page
 * except in trackClick, which takes its page from the caller.
 */
package cn.galbelor.zuiyouLite.track.contacts;

import cn.galbelor.base.BaseApplication;

import com.solvevio.analytics.Analytics;

import java.util.HashMap;

public class ContactsTracker {

    public static void trackClick(String tabPage, String button) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("button", button);

        Analytics.track(BaseApplication.getAppContext(), "click", "Contacts", tabPage, eventMap);
    }


    public static void trackWhatsappInvite() {
        Analytics.track(BaseApplication.getAppContext(), "click", "whatsapp_invite", "contacts", null);
    }

    /**
     * Takes a boxed Boolean, so a null argument throws NullPointerException on unboxing instead of
     * sending either event.
     */
    public static void trackContactsAuth(Boolean success) {

        if (success) {
            Analytics.track(BaseApplication.getAppContext(), "contacts_auth", "authorized", "contacts", null);
        } else {
            Analytics.track(BaseApplication.getAppContext(), "contacts_auth", "unauthorized", "contacts", null);

        }
    }

    /**
     * True records a follow and false an unfollow, both under the "contacts_auth" type.
     */
    public static void trackFollow(boolean type) {
        if (type) {
            Analytics.track(BaseApplication.getAppContext(), "contacts_auth", "follow", "contacts", null);
        } else {
            Analytics.track(BaseApplication.getAppContext(), "contacts_auth", "unfollow", "contacts", null);

        }
    }


    public static void trackSmsInvite() {
        Analytics.track(BaseApplication.getAppContext(), "click", "sms_invite", "contacts", null);

    }
}
