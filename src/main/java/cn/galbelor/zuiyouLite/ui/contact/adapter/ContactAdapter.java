/*
 * Turns a list of phone contacts into the rows of a sectioned contacts list: a header row first,
 * then either letter section rows with contact rows, or a single empty row. setContacts builds
 * items and sectionIndexes; getItemViewType maps each row's type code to a layout id, which
 * createHolder inflates and bindHolder passes to the matching holder. bindMembers and
 * updateFollowStatus later attach or edit member data on contact rows in place and refresh only
 * the changed positions. getSectionPosition looks a section label up in sectionIndexes.
 */
package cn.galbelor.zuiyouLite.ui.contact.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.ui.contact.ContactInfo;
import cn.galbelor.zuiyouLite.ui.contact.ContactItem;
import cn.galbelor.zuiyouLite.ui.contact.holder.BaseContactHolder;
import cn.galbelor.zuiyouLite.ui.contact.holder.ContactEmptyHolder;
import cn.galbelor.zuiyouLite.ui.contact.holder.ContactHolder;
import cn.galbelor.zuiyouLite.ui.contact.holder.HeaderHolder;
import cn.galbelor.zuiyouLite.ui.contact.holder.InitialsHolder;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.util.CryptoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    /**
     * Row model in display order. Index 0 is the header row added by the constructor, and every
     * position the other methods take or return is an index into this list.
     */
    private List<ContactItem> items = new ArrayList<>();
    /**
     * Maps a section label (a letter or "#") to the position of its row in items, or to a fallback
     * value filled in by setContacts.
     */
    private HashMap<String, Integer> sectionIndexes = new HashMap<>();

    private VisibleListener visibleListener;

    /**
     * Type 1 is the header row, so the header shows even before any contacts are set.
     */
    public ContactAdapter() {
        items.add(new ContactItem(1));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseContactHolder) holder, position);
    }

    /**
     * viewType is the layout resource id from getItemViewType, so the same value picks both the
     * layout to inflate and the holder class. An id not listed here returns null.
     */
    public BaseContactHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_contact_empty:
                return new ContactEmptyHolder(view);
            case R.layout.item_initials:
                return new InitialsHolder(view);
            case R.layout.item_contact:
                return new ContactHolder(view);
            case R.layout.item_seek_friends_header:
                return new HeaderHolder(view);
        }
        return null;
    }

    /**
     * visibleListener is called after every bind with that row's position, including header and
     * section rows.
     */
    public void bindHolder(BaseContactHolder holder, int position) {
        holder.bind(items.get(position));

        if (visibleListener != null) visibleListener.onVisible(position);
    }

    @Override public int getItemCount() {
        return items.size();
    }

    /**
     * Type codes are 1 header, 2 contact, 3 section letter and 4 empty. An unknown code falls back
     * to the contact layout.
     */
    @Override public int getItemViewType(int position) {
        ContactItem item = items.get(position);
        switch (item.type) {
            case 1:
                return R.layout.item_seek_friends_header;
            case 3:
                return R.layout.item_initials;
            case 2:
                return R.layout.item_contact;
            case 4:
                return R.layout.item_contact_empty;
        }
        return R.layout.item_contact;
    }

    /**
     * New rows are appended after whatever items already holds. The caller's list is reordered in
     * place, so it must be mutable. When CollectionUtils.isEmpty reports the list empty, only an
     * empty row is added and sectionIndexes stays unfilled, so getSectionPosition then returns 0
     * for every label.
     */
    public void setContacts(List<ContactInfo> contacts) {
        if (CollectionUtils.isEmpty(contacts)) {
            items.add(new ContactItem(4));
            notifyDataSetChanged();
            return;
        }

        // Contacts whose name does not start with a Latin letter go to the end
        List<ContactInfo> infos = new ArrayList<>();
        // Removing through the iterator avoids a ConcurrentModificationException. Moved contacts,
        // including those with empty names, keep their relative order when they are appended.
        for (Iterator<ContactInfo> iterator = contacts.iterator(); iterator.hasNext(); ) {
            ContactInfo contact = iterator.next();
            if (!TextUtils.isEmpty(contact.name)) {
                char c = contact.name.charAt(0);
                if ((c > 'z' || c < 'A') || (c > 'Z' && c < 'a')) {
                    infos.add(contact);
                    iterator.remove();
                }
            } else {
                infos.add(contact);
                iterator.remove();
            }
        }
        contacts.addAll(infos);
        // Ensures at most one "#" row is added, however many non-letter names follow.
        boolean headRead = false;
        ContactInfo prev = null;
        // Insert an initials row before each new first letter (& 0xDF upper-cases it)
        for (int i = 0; i < contacts.size(); i++) {
            ContactInfo contact = contacts.get(i);
            // A letter row is added only when the masked first letter is greater than the previous
            // one, so names sharing a letter in either case fall under one row. No row is added
            // when either name is empty. Example: [amy, Bob, ben, 7x] gives header 0, A 1, amy 2,
            // B 3, Bob 4, ben 5, # 6, 7x 7, because 'b' masks to 'B' and '7' (0x37) masks to 0x17,
            // which is below 'A'.
            if (prev != null) {
                if (!TextUtils.isEmpty(prev.name) && !TextUtils.isEmpty(contact.name)) {
                    char p = (char) (prev.name.charAt(0) & 0xFFDF);
                    char c = (char) (contact.name.charAt(0) & 0xFFDF);
                    if ((c > 'z' || c < 'A') || (c > 'Z' && c < 'a')) {
                        if (!headRead) {
                            items.add(new ContactItem("#"));
                            headRead = true;
                        }
                    } else if (c > p) {
                        items.add(new ContactItem(String.valueOf(c)));
                    }
                }
            } else if (!TextUtils.isEmpty(contact.name)) {
                char c = (char) (contact.name.charAt(0) & 0xFFDF);
                if (c <= 'z' && c >= 'A' && (c <= 'Z' || c >= 'a')) {
                    items.add(new ContactItem(String.valueOf(c)));
                } else {
                    items.add(new ContactItem("#"));
                    headRead = true;
                }
            }

            items.add(new ContactItem(contact));
            prev = contact;
        }

        // Indexes each type-3 row by its label. For the example above this gives A→1, B→3 and #→6.
        for (int i = 0; i < items.size(); i++) {
            ContactItem item = items.get(i);
            if (item.type == 3) sectionIndexes.put(item.text, i);
        }

        // Fallbacks: a missing "A" points to the top of the list, other missing letters in the
        // loop's range map to -1, and a missing "#" maps to the last row.
        if (!sectionIndexes.containsKey("A")) sectionIndexes.put("A", 0);
        for (char c = 'A'; c < 'Z'; c++) {
            String k = String.valueOf(c);
            if (!sectionIndexes.containsKey(k)) sectionIndexes.put(k, -1);
        }

        if (!sectionIndexes.containsKey("#")) sectionIndexes.put("#", items.size() - 1);

        notifyDataSetChanged();
    }

    /**
     * begin and end are item positions, and end is not clamped, so it must not exceed
     * getItemCount(). Members are keyed by encrypted phone, so each contact row's phone, which
     * must be non-null, is encrypted with the same fixed key before the lookup.
     */
    public void bindMembers(HashMap<String, MemberInfoBean> members, int begin, int end) {
        if (CollectionUtils.isEmpty(members)) return;

        for (int i = begin; i < end; i++) {
            ContactItem item = items.get(i);
            if (item.type != 2) continue;
            String phone = CryptoUtils.encrypt(item.contact.phone.getBytes(), "PHONE_KEY_PLACEHOLDER".getBytes());
            if (members.containsKey(phone)) {
                item.member = members.get(phone);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Updates every contact row whose member has this id, not just the first, and refreshes each
     * of those rows.
     */
    public void updateFollowStatus(long id, int status) {
        if (CollectionUtils.isEmpty(items)) return;

        for (int i = 0; i < items.size(); i++) {
            ContactItem item = items.get(i);
            if (item.type != 2 || item.member == null) continue;
            if (item.member.id == id) {
                item.member.followStatus = status;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * An unknown label gives 0. Letters with no section give the -1 fallback, which callers must
     * handle.
     */
    public int getSectionPosition(String text) {
        Integer position = sectionIndexes.get(text);
        return position == null ? 0 : position;
    }

    /**
     * end is clamped to the item count but begin is not. Only contact rows are collected, in list
     * order.
     */
    public List<ContactInfo> getContactsInRange(int begin, int end) {
        List<ContactInfo> list = new ArrayList<>();
        end = Math.min(end, items.size());
        for (int i = begin; i < end; i++) {
            ContactItem item = items.get(i);
            if (item.type == 2) list.add(item.contact);
        }
        return list;
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public interface VisibleListener {
        void onVisible(int position);
    }
}
