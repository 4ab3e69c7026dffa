/*
 * PushManager.sendMessage calls one of these after the message's new status has been written to
 * ChatSessionStore.
 */
package cn.galbelor.zuiyouLite.push.callback;

import cn.galbelor.zuiyouLite.push.data.ChatMessage;

/**
 * Outcome of sending a chat message; id is the message's local id, temp_msg the message with its
 * new status. Called on the main thread.
 */
public interface SendCallback {

    void onSent(long id, ChatMessage temp_msg);

    void onFailed(long id, ChatMessage temp_msg);
}
