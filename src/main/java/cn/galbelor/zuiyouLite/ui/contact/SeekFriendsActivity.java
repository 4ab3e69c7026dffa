package cn.galbelor.zuiyouLite.ui.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.account.ContactApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.relation.PhoneRelation;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.track.contacts.ContactsTracker;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.contact.adapter.ContactAdapter;
import cn.galbelor.zuiyouLite.ui.contact.event.RequestContactsEvent;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;
import cn.galbelor.zuiyouLite.util.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Find friends from the contact book. With the contacts permission the book is read, uploaded
 * (gzipped and encrypted, as ContactApi.uploadContacts2 declares) and listed by initial letter;
 * the rows that come into view are matched with members in pages, by encrypted phone number.
 * Without it the header row asks for the permission.
 */
public class SeekFriendsActivity extends BaseActivity {

    /**
     * Rows matched with members per request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The key ContactAdapter.bindMembers encrypts phone numbers with.
     */
    private static final String PHONE_KEY = "PHONE_KEY_PLACEHOLDER";

    private ContactAdapter adapter;
    private final Set<Integer> requestedPages = new HashSet<>();
    private boolean contactsLoaded;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SeekFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_friends);

        CommonToolbar toolbar = findViewById(R.id.seek_friends_toolbar);
        toolbar.setTitle(getString(R.string.seek_friends_title), R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(type -> {
            if (type == 1) finish();
        });

        adapter = new ContactAdapter();
        adapter.setVisibleListener(this::onRowVisible);
        RecyclerView recyclerView = findViewById(R.id.seek_friends_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PermissionChecker.PERMISSION_GRANTED) {
            loadContacts();
        }
    }

    /**
     * Posted by the header row's contacts prompt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestContacts(RequestContactsEvent event) {
        PermissionItem item = new PermissionItem(Manifest.permission.READ_CONTACTS)
                .deniedMessage(StringRes.getString(R.string.contact_permission_auth_failed))
                .needGotoSetting(true);
        PermissionHelper.with(this).request(item, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                ContactsTracker.trackContactsAuth(true);
                // The header hides its prompt once the permission is there.
                adapter.notifyItemChanged(0);
                loadContacts();
            }

            @Override
            public void permissionDenied() {
                ContactsTracker.trackContactsAuth(false);
                ToastUtil.show(StringRes.getString(R.string.contact_permission_auth_failed));
            }
        });
    }

    private void loadContacts() {
        if (contactsLoaded) return;
        contactsLoaded = true;
        Observable.just(true)
                .map(ignored -> readContacts())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ContactInfo>>() {
                    @Override
                    public void call(List<ContactInfo> contacts) {
                        if (isFinishing()) return;
                        uploadContacts(contacts);
                        adapter.setContacts(contacts);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        contactsLoaded = false;
                    }
                });
    }

    /**
     * Every phone number with its contact's name, in name order; numbers without digits are left
     * out.
     */
    private List<ContactInfo> readContacts() {
        List<ContactInfo> contacts = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) return contacts;
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone == null) continue;
                phone = phone.replaceAll("[^0-9+]", "");
                if (TextUtils.isEmpty(phone)) continue;
                contacts.add(new ContactInfo(cursor.getString(0), phone));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }

    /**
     * The book goes up as a JSON list of {name, phone}, gzipped, then encrypted. The result is not
     * needed here; the matches come from the relation queries.
     */
    private void uploadContacts(final List<ContactInfo> contacts) {
        if (contacts.isEmpty()) return;
        Observable.just(true)
                .map(ignored -> writeContactsFile(contacts))
                .flatMap(ContactApi::uploadContacts2)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, throwable -> {
                });
    }

    private File writeContactsFile(List<ContactInfo> contacts) {
        try {
            JSONArray array = new JSONArray();
            for (ContactInfo contact : contacts) {
                JSONObject item = new JSONObject();
                item.put("name", contact.name);
                item.put("phone", contact.phone);
                array.put(item);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(array.toString().getBytes("UTF-8"));
            gzip.close();
            String encrypted = CryptoUtils.encrypt(bytes.toByteArray(), PHONE_KEY.getBytes());

            File file = new File(AppStore.getStorageSettings().getDataDir(), "contacts.dat");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(encrypted.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches the page of rows around a bound row, once per page.
     */
    private void onRowVisible(int position) {
        final int page = position / PAGE_SIZE;
        if (!requestedPages.add(page)) return;
        final int begin = page * PAGE_SIZE;
        final int end = Math.min(begin + PAGE_SIZE, adapter.getItemCount());
        List<ContactInfo> contacts = adapter.getContactsInRange(begin, end);
        if (contacts.isEmpty()) {
            // Rows bound before the contacts arrive (the header) are asked for again later.
            requestedPages.remove(page);
            return;
        }
        List<String> phones = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            phones.add(CryptoUtils.encrypt(contact.phone.getBytes(), PHONE_KEY.getBytes()));
        }
        ContactApi.queryPhoneRelation(phones).subscribe(new Action1<PhoneRelation>() {
            @Override
            public void call(PhoneRelation relation) {
                if (relation == null || isFinishing()) return;
                adapter.bindMembers(relation.relationMap, begin, Math.min(end, adapter.getItemCount()));
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                requestedPages.remove(page);
            }
        });
    }
}
