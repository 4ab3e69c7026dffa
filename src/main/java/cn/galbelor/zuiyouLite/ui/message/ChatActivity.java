/*
 * onCreate builds the toolbar, list and input from the session and then loads the messages. Every
 * load, including one for each SessionUpdateEvent, runs on the io scheduler: it clears the unread
 * count, reads the stored messages and replaces the adapter's whole list. A sent message is stored
 * and appended to the adapter before the push connection sends it, and the send callbacks only
 * redraw its row. One VoicePlayer is shared with all rows and released in onDestroy.
 */
package cn.galbelor.zuiyouLite.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;

import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.instance.MsgBadgeManager;
import cn.galbelor.zuiyouLite.push.PushManager;
import cn.galbelor.zuiyouLite.push.c.SessionUpdateEvent;
import cn.galbelor.zuiyouLite.push.callback.SendCallback;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.message.adapter.ChatAdapter;
import cn.galbelor.zuiyouLite.ui.message.manager.VoicePlayer;
import cn.galbelor.zuiyouLite.ui.postdetail.widget.CommonToolbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One chat (extra "session", from ChatOpener): the stored messages, oldest first, and a text box
 * whose messages are stored and sent through the push connection. Opening it clears the session's
 * unread count; "_show_keyboard" opens the keyboard at once.
 */
public class ChatActivity extends BaseActivity {

    private XSession session;
    private ChatAdapter adapter;
    private RecyclerView recyclerView;
    private EditText input;
    private final VoicePlayer voicePlayer = new VoicePlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = getIntent().getParcelableExtra("session");
        // With no session there is nothing to show, so the activity closes before setting a
        // layout; onDestroy still releases the player.
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);

        CommonToolbar toolbar = findViewById(R.id.chat_toolbar);
        // The title is the other user's name for a one-to-one session, otherwise the room name,
        // otherwise an empty string.
        String title = session.x_other != null ? session.x_other.name
                : (session.x_room != null ? session.x_room.room_name : "");
        toolbar.setTitle(title, R.mipmap.icon_arrow_left, 0);
        toolbar.setToolbarClickListener(type -> {
            // Only click type 1 closes the screen; the toolbar's other click types do nothing
            // here.
            if (type == 1) finish();
        });

        adapter = new ChatAdapter(session, voicePlayer);
        recyclerView = findViewById(R.id.chat_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short chat at the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        input = findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(v -> sendText());
        if (getIntent().getBooleanExtra("_show_keyboard", false)) {
            input.requestFocus();
            KeyboardUtil.showKeyboard(input, this);
        }
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        voicePlayer.release();
        super.onDestroy();
    }

    private void loadMessages() {
        Observable.just(session)
                .map(s -> {
                    // The unread count is cleared on the io thread before the badge is recomputed
                    // on the main thread, so the badge already leaves this session out.
                    ChatSessionStore.clearUnread(s);
                    return ChatSessionStore.getMessages(s);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messages -> {
                    // The result arrives later and may land after the user has left; a finishing
                    // activity skips the update.
                    if (isFinishing()) return;
                    adapter.setMessages(messages);
                    scrollToEnd();
                    MsgBadgeManager.getInstance().updateUnreadCount();
                }, throwable -> {
                });
    }

    /**
     * New messages of any session arrive as this event; the list is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionUpdate(SessionUpdateEvent event) {
        // Any session's update triggers a full reload of this chat, not only updates for this
        // session.
        loadMessages();
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        // Input that is empty or only whitespace sends nothing and stays in the box.
        if (TextUtils.isEmpty(text)) return;
        input.setText("");

        ChatMessage message = new ChatMessage();
        message.sessionId = session.x_sid;
        message.userId = session.x_sid;
        message.senderId = AppStore.getAccountManager().getMemberId();
        // msgType 1 is a text row in ChatAdapter; status 1 is the state the message is stored with
        // until the send reports back.
        message.msgType = 1;
        message.content = text;
        message.status = 1;
        // Time is kept in seconds, hence the division of the millisecond clock.
        message.time = System.currentTimeMillis() / 1000L;
        // Stored first: the store sets localId, which the send uses as its sequence.
        ChatSessionStore.updateMessage(session, message, 0);
        // The message shows at once, before the network replies.
        adapter.addMessage(message);
        scrollToEnd();

        PushManager.getInstance().sendMessage(session, message, new SendCallback() {
            @Override
            public void onSent(long id, ChatMessage tempMsg) {
                // Both outcomes only redraw the row, which then shows the message's current state.
                // If a reload has since left no equal message in the list, updateMessage finds no
                // index and does nothing.
                adapter.updateMessage(tempMsg);
            }

            @Override
            public void onFailed(long id, ChatMessage tempMsg) {
                adapter.updateMessage(tempMsg);
            }
        });
    }

    private void scrollToEnd() {
        // An empty list has no last position, so nothing scrolls; otherwise the list jumps without
        // animation to the newest message.
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }
}
