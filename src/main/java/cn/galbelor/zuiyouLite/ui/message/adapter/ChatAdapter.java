/*
 * The list is either replaced wholesale by setMessages or changed one message at a time, each with
 * the matching notify call, so single changes animate. getItemViewType returns a layout resource
 * that ChatHolder.create turns into a holder. Every holder gets the session, the voice player and
 * this adapter, and each bind passes its message and position.
 */
package cn.galbelor.zuiyouLite.ui.message.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.ui.message.holder.ChatHolder;
import cn.galbelor.zuiyouLite.ui.message.manager.VoicePlayer;

import java.util.LinkedList;
import java.util.List;

/**
 * The messages of one chat, oldest first. A row's view type is its layout (see ChatHolder.create):
 * msgType 1 text, 2 image, 4 link, 5 a shared post card, each in the own or the other side's
 * layout; anything else is an unsupported row.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatHolder> {

    /**
     * getMessages exposes this list as-is, so a caller that changes it must notify the adapter
     * itself.
     */
    private final LinkedList<ChatMessage> messages = new LinkedList<>();
    private final XSession session;
    private final VoicePlayer voicePlayer;

    public ChatAdapter(XSession session, VoicePlayer voicePlayer) {
        this.session = session;
        this.voicePlayer = voicePlayer;
    }

    public LinkedList<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // Appending keeps the oldest-first order, and only the new last position is notified.
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * Redraws the row of a message whose status changed.
     */
    public void updateMessage(ChatMessage message) {
        // indexOf compares with equals, so the message must equal one already held; otherwise
        // nothing is redrawn.
        int index = messages.indexOf(message);
        if (index >= 0) notifyItemChanged(index);
    }

    public void removeMessage(ChatMessage message) {
        int index = messages.indexOf(message);
        if (index < 0) return;
        // Removed and notified at the same index, so the rows below shift up by one.
        messages.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = messages.get(position);
        // A message counts as one's own when its sender is the logged-in member id. Only text and
        // image have separate own-side layouts; links and cards use one layout for both sides.
        boolean self = message.senderId == AppStore.getAccountManager().getMemberId();
        switch (message.msgType) {
            case 1:
                return self ? R.layout.view_item_chat_self_txt : R.layout.view_item_chat_txt;
            case 2:
                return self ? R.layout.view_item_chat_self_image : R.layout.view_item_chat_image;
            case 4:
                return R.layout.view_item_chat_link;
            case 5:
                return R.layout.view_item_chat_user;
            default:
                return R.layout.view_item_chat_unsupport;
        }
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatHolder holder = ChatHolder.create(parent, viewType, session, voicePlayer, this);
        // a long press opens the message menu unless the list is scrolling
        holder.setPopupGuard(() -> ((RecyclerView) parent).getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        holder.bind(messages.get(position), position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
