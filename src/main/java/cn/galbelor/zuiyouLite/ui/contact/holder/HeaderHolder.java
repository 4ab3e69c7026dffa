/*
 * Header row of the contacts list, offering two ways to invite friends. On bind it shows the
 * contacts entry only while READ_CONTACTS is not granted. Tapping that entry posts
 * RequestContactsEvent on the default EventBus for whichever subscriber handles it. The whatsapp
 * button, wired through ButterKnife, shares a text invite carrying the current user's id through a
 * WhatsApp share provider and records the invite.
 */
package cn.galbelor.zuiyouLite.ui.contact.holder;

import android.Manifest;
import android.app.Activity;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.contact.ContactItem;
import cn.galbelor.zuiyouLite.ui.contact.event.RequestContactsEvent;

import com.solvevio.auth.whatsapp.WhatsappProvider;
import com.solvevio.auth.media.TextContent;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

public class HeaderHolder extends BaseContactHolder {

    @BindView(R.id.contacts)
    LinearLayout mContacts;

    public HeaderHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void bind(ContactItem item) {
        // Checked on every bind, so the entry hides on the first rebind after permission is
        // granted.
        if (PermissionChecker.checkSelfPermission(itemView.getContext(),
                Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED) {
            mContacts.setVisibility(View.GONE);
        } else {
            mContacts.setVisibility(View.VISIBLE);
            mContacts.setOnClickListener(HeaderHolder::requestContacts);
        }
    }

    private static void requestContacts(View view) {
        EventBus.getDefault().post(new RequestContactsEvent());
    }

    @OnClick(R.id.whatsapp)
    public void onClick() {
        // ActivityUtil resolves the hosting Activity from the view's context, and the share call
        // receives that Activity.
        Activity activity = ActivityUtil.getActivity(itemView.getContext());
        TextContent textContent = new TextContent(StringRes.getString(R.string.invite_friend_tip, Long.valueOf(AppStore.getAccountManager().getUserId())));

        WhatsappProvider auth = new WhatsappProvider();
        auth.share("whatsapp", activity, Collections.singletonList(textContent), null);

        ContactsTracker.trackWhatsappInvite();
    }
}
