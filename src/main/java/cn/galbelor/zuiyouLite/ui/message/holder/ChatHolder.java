/*
 * Base RecyclerView holder for chat message rows. create picks a concrete holder from the row's
 * layout id, then injects the session, voice player and adapter that subclasses and the helpers
 * here read. The helpers fill the common parts of a row (sender avatar, note strip, image size and
 * source, voice bubble width) and wire up clicks. Tapping an image rebuilds a gallery from every
 * image message in the adapter and opens it on the tapped one. Long presses go through a gesture
 * detector that also turns taps into clicks, and they only act once a PopupGuard set through
 * setPopupGuard allows it.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.melsania.web.WebRequest;
import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.RecyclerViewUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.account.AccountImpl;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ImageData;
import cn.galbelor.zuiyouLite.data.media.ImageDataList;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.event.FlagEvent;
import cn.galbelor.zuiyouLite.push.data.ChatMessage;
import cn.galbelor.zuiyouLite.push.data.XSession;
import cn.galbelor.zuiyouLite.push.store.ChatSessionStore;
import cn.galbelor.zuiyouLite.ui.message.adapter.ChatAdapter;
import cn.galbelor.zuiyouLite.ui.message.manager.MessageMenu;
import cn.galbelor.zuiyouLite.ui.message.manager.VoicePlayer;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.user.member.MemberProfileActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebActivity;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.image.ImageUrls;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

import com.solvevio.components.log.LogcatWriter;
import com.solvevio.json.JsonHelper;
import com.solvevio.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

public abstract class ChatHolder extends RecyclerView.ViewHolder {

    /**
     * Set by create; it supplies the message list for image previews and receives removals from
     * the delete menu.
     */
    protected ChatAdapter adapter;
    /**
     * Set by create; passed to the session store and the message menu when a message is deleted.
     */
    protected XSession session;

    /**
     * Shared player injected by create; it has no access modifier, so holders in this package read
     * it directly.
     */
    VoicePlayer voicePlayer;
    /**
     * Stays null until setPopupGuard is called, and while it is null long presses do nothing.
     */
    private PopupGuard popupGuard;
    /**
     * Last touch position, created on the first touch and overwritten on every event; compared
     * with the long-press position before a popup is shown.
     */
    private PointF touchPoint;

    public abstract void bind(ChatMessage chatMessage, int i);

    /**
     * Binds annotated view fields against itemView, so subclass view fields are ready when the
     * constructor returns; session, voice player and adapter are still null at this point.
     */
    public ChatHolder(View view) {
        super(view);
        ButterKnife.bind(this, this.itemView);
    }

    /**
     * Inflates the given layout without attaching it, because RecyclerView adds the row to its
     * parent itself.
     */
    public ChatHolder(ViewGroup viewGroup, int i) {
        this(LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup, false));
    }

    /**
     * The layout id doubles as the view type. Each known chat layout maps to its holder, and any
     * other id falls back to UnSupportHolder. Dependencies are injected only after construction,
     * so subclass constructors must not use them.
     */
    public static ChatHolder create(ViewGroup viewGroup, int i, XSession xSession, VoicePlayer voicePlayer, ChatAdapter chatAdapter) {
        ChatHolder unSupportHolder;
        switch (i) {
            case R.layout.view_item_chat_image:
                unSupportHolder = new ImageHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_link:
                unSupportHolder = new LinkHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_self_image:
                unSupportHolder = new SelfImageHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_self_txt:
                unSupportHolder = new SelfTextHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_timeline:
                unSupportHolder = new TimeHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_txt:
                unSupportHolder = new TextHolder(viewGroup, i);
                break;
            case R.layout.view_item_chat_user:
                unSupportHolder = new UserHolder(viewGroup, i);
                break;
            default:
                unSupportHolder = new UnSupportHolder(viewGroup, i);
                break;
        }
        unSupportHolder.setSession(xSession);
        unSupportHolder.setVoicePlayer(voicePlayer);
        unSupportHolder.setAdapter(chatAdapter);
        return unSupportHolder;
    }

    private void setVoicePlayer(VoicePlayer voicePlayer) {
        this.voicePlayer = voicePlayer;
    }

    private void setAdapter(ChatAdapter chatAdapter) {
        this.adapter = chatAdapter;
    }

    /**
     * Shows the avatar and opens the sender's profile on tap. For messages sent by the signed-in
     * member, the message's avatarId is overwritten with the account's current avatar before
     * display, so the message object itself is changed.
     */
    protected void bindAvatar(final ChatMessage chatMessage, int i, AvatarView avatarView) {
        avatarView.setVisibility(0);
        if (chatMessage.senderId == AppStore.getAccountManager().getMemberId()) {
            chatMessage.avatarId = AppStore.getAccountManager().getMemberInfo().avatarId;
        }
        avatarView.setAvatarById(chatMessage.avatarId);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                ChatHolder.this.openProfile(chatMessage, view);
            }
        });
    }

    private void openProfile(ChatMessage chatMessage, View view) {
        MemberProfileActivity.open(this.itemView.getContext(), chatMessage.senderId);
    }

    /**
     * A null view does nothing. A null message or an empty note title hides the view (8 is GONE);
     * otherwise the view is shown (0 is VISIBLE) with title, subtitle and sender id.
     */
    protected void bindNote(ChatMessage chatMessage, MsgNoteView msgNoteView) {
        if (msgNoteView == null) {
            return;
        }
        if (chatMessage == null || TextUtils.isEmpty(chatMessage.noteTitle)) {
            msgNoteView.setVisibility(8);
            return;
        }
        msgNoteView.setVisibility(0);
        msgNoteView.setNote(chatMessage.noteTitle, chatMessage.noteSubtitle, chatMessage.senderId);
    }

    /**
     * Sizes the view in dp from the width and height through ImageUrls.fitRect, then converts to
     * pixels. A positive id means a server image: a non-empty str3 is loaded as a URI, otherwise a
     * URL is built from the id, and a tap opens the gallery. Otherwise a non-empty local path str2
     * is shown and its click listener is removed.
     */
    protected void bindImage(final WebImageView webImageView, String str, final long j, String str2, float f, float f2, String str3) {
        Resources resources = webImageView.getResources();
        "gif".equalsIgnoreCase(str);
        RectF a2 = ImageUrls.fitRect(f, f2);
        ViewGroup.LayoutParams layoutParams = webImageView.getLayoutParams();
        layoutParams.width = (int) RecyclerViewUtils.dpToPx(resources, a2.width());
        layoutParams.height = (int) RecyclerViewUtils.dpToPx(resources, a2.height());
        webImageView.setLayoutParams(layoutParams);
        if (j > 0) {
            if (TextUtils.isEmpty(str3)) {
                webImageView.setWebImage(ImageUrls.fromId(j, false));
            } else {
                webImageView.setImageURI(str3);
            }
            webImageView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    // Walks every adapter message in order and turns each type-2 message whose
                    // content parses to a JSON object into a ServerImageBean.
                    ArrayList arrayList = new ArrayList();
                    LinkedList<ChatMessage> a3 = ChatHolder.this.adapter.getMessages();
                    int i3 = 0;
                    for (int i4 = 0; i4 < a3.size(); i4++) {
                        ChatMessage chatMessage = a3.get(i4);
                        if (chatMessage.msgType == 2) {
                            // Content that fails to parse comes back as a String and is skipped.
                            Object parseJson = ChatHolder.this.parseJson(chatMessage.content);
                            if (parseJson instanceof JSONObject) {
                                JSONObject jSONObject = (JSONObject) parseJson;
                                long optLong = jSONObject.optLong("id");
                                int optInt = jSONObject.optInt("w");
                                int optInt2 = jSONObject.optInt("h");
                                String optString = jSONObject.optString("fmt");
                                String optString2 = jSONObject.optString("domains_thumbnail");
                                String optString3 = jSONObject.optString("domains_uri");
                                String optString4 = jSONObject.optString("path");
                                // Images not yet uploaded fall back to the local file
                                if (!TextUtils.isEmpty(optString4)) {
                                    if (TextUtils.isEmpty(optString2)) {
                                        optString2 = "file://" + optString4;
                                    }
                                    if (TextUtils.isEmpty(optString3)) {
                                        optString3 = "file://" + optString4;
                                    }
                                }
                                ServerImageBean serverImageBean = new ServerImageBean();
                                serverImageBean.id = optLong;
                                serverImageBean.fmt = optString;
                                serverImageBean.width = optInt;
                                serverImageBean.height = optInt2;
                                // The URL lists are filled only when both the thumbnail and origin
                                // URLs exist; otherwise the bean carries only id, format and size.
                                if (!TextUtils.isEmpty(optString3) && !TextUtils.isEmpty(optString2)) {
                                    serverImageBean.imageDataList = new ImageDataList();
                                    serverImageBean.imageDataList.aspect360 = new ImageData();
                                    serverImageBean.imageDataList.aspect360.urls = new ArrayList<>();
                                    serverImageBean.imageDataList.aspect360.urls.add(optString2);
                                    serverImageBean.imageDataList.origin = new ImageData();
                                    serverImageBean.imageDataList.origin.urls = new ArrayList<>();
                                    serverImageBean.imageDataList.origin.urls.add(optString3);
                                }
                                // Records the list position of the tapped image. With duplicate
                                // ids the last match wins, and with no match the gallery opens at
                                // index 0.
                                if (optLong == j) {
                                    i3 = arrayList.size();
                                }
                                arrayList.add(serverImageBean);
                            }
                        }
                    }
                    // The gallery needs an AppCompatActivity; in any other context the tap does
                    // nothing.
                    if (ChatHolder.this.itemView.getContext() instanceof AppCompatActivity) {
                        Rect rect = new Rect();
                        // Every gallery entry gets the tapped view's on-screen bounds as its
                        // source rectangle.
                        webImageView.getGlobalVisibleRect(rect);
                        List arrayList3 = new ArrayList();
                        // Preview at most 20 images on either side of the tapped one
                        int max = Math.max(0, i3 - 20);
                        // Example: 50 images with the tap at index 30 give a window of 10..49 and
                        // a start index of 30 - 10 = 20. An empty list gives min = -1, so the
                        // gallery gets no entries and starts at 0.
                        int min = Math.min(i3 + 20, arrayList.size() - 1);
                        int i6 = i3;
                        for (int i5 = max; i5 <= min; i5++) {
                            // Moves the tapped index onto the trimmed list.
                            if (i5 == i3) {
                                i6 = i3 - max;
                            }
                            arrayList3.add(new ImageViewInfo((ServerImageBean) arrayList.get(i5), rect, "chat"));
                        }
                        GPreviewBuilder.from((AppCompatActivity) ChatHolder.this.itemView.getContext()).setData(arrayList3).setCurrentIndex(i6).setSingleFling(true).setDrag(true).setFullscreen(false).setType(GPreviewBuilder.IndicatorType.Number).start();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(str2)) {
            webImageView.setImagePath(str2);
            webImageView.setOnClickListener(null);
        }
    }

    /**
     * Runs the action with a null argument on every click.
     */
    protected void setClick(View view, final Action1<Void> action1) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view2) {
                action1.call(null);
            }
        });
    }

    private static void invoke(Action1 action1, View view) {
        action1.call(null);
    }

    /**
     * Same as setClick, but routed through invoke, which ignores the clicked view.
     */
    protected void setAvatarClick(AvatarView avatarView, Action1<Void> action1) {
        avatarView.setOnClickListener(view -> invoke(action1, view));
    }

    /**
     * Sends every touch on the view to a gesture detector. The touch listener returns the
     * detector's result, so single taps are passed on through performClick to keep click listeners
     * working. Long presses run the action with the view.
     */
    protected void setLongPressListener(final View view, final Action1<View> action1) {
        final GestureDetector gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                View view2 = view;
                if (view2 != null) {
                    view2.performClick();
                    return true;
                }
                return true;
            }

            @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnGestureListener
            public void onLongPress(MotionEvent motionEvent) {
                // Acts only when the action exists, a guard is set and allows a popup, and the
                // last recorded touch lies exactly at the long-press position. Any open chat popup
                // is told to dismiss before the action runs.
                if (action1 != null && ChatHolder.this.popupGuard != null && ChatHolder.this.popupGuard.canShowPopup() && ChatHolder.this.touchPoint != null && ChatHolder.this.touchPoint.equals(motionEvent.getX(), motionEvent.getY())) {
                    LiveEventBus.get().with("chat_popup_dismiss").post(new FlagEvent(false));
                    action1.call(view);
                }
            }
        });
        // Remember the latest touch position so a long press only fires where the finger still is
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view2, MotionEvent motionEvent) {
                // Created on the first touch and reused afterwards instead of allocating a point
                // per event.
                if (ChatHolder.this.touchPoint == null) {
                    ChatHolder.this.touchPoint = new PointF();
                }
                ChatHolder.this.touchPoint.set(motionEvent.getX(), motionEvent.getY());
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Returns the parsed object. On any exception it logs the input and returns the raw string, so
     * callers check the result with instanceof JSONObject.
     */
    protected Object parseJson(String str) {
        try {
            return JsonHelper.parseJsonObject(str);
        } catch (Exception e) {
            LogcatWriter.info(str);
            e.printStackTrace();
            return str;
        }
    }

    private void setSession(XSession xSession) {
        this.session = xSession;
    }

    // Bubble width grows with the voice duration: 80dp plus 89dp per minute
    protected void applyVoiceWidth(long j, View view) {
        // Example: 30000 ms gives 0.5 * 89 + 80 = 124.5dp, which is converted to pixels and
        // truncated. The layout params must be LinearLayout.LayoutParams, otherwise the cast
        // throws.
        int a2 = (int) RecyclerViewUtils.dpToPx(view.getResources(), ((((float) j) / 60000.0f) * 89.0f) + 80.0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = a2;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Must be called before long presses can open a popup.
     */
    public void setPopupGuard(PopupGuard popupGuard) {
        this.popupGuard = popupGuard;
    }

    /**
     * Long-press action for a message. Only delete acts: it removes the message from the store and
     * from the adapter, if one is set.
     */
    protected class MessageMenuAction implements Action1 {

        private ChatMessage message;
        private Context context;

        /**
         * Expects the long-pressed View as its argument, which setLongPressListener supplies; the
         * cast is unchecked.
         */
        @Override // rx.functions.Action1
        public void call(Object obj) {
            showMenu((View) obj);
        }

        public MessageMenuAction(ChatMessage chatMessage, Context context) {
            this.message = chatMessage;
            this.context = context;
        }

        /**
         * Resolves an Activity from the stored context; if none is found, no menu appears.
         */
        public void showMenu(View view) {
            Activity a2 = ActivityUtil.getActivity(this.context);
            if (a2 == null) {
                return;
            }
            new MessageMenu(a2, new MessageMenu.Callback() {
                @Override // cn.galbelor.zuiyouLite.ui.message.manager.MessageMenu.Callback
                public void onCopy() {
                }

                @Override // cn.galbelor.zuiyouLite.ui.message.manager.MessageMenu.Callback
                public void onReport() {
                }

                @Override // cn.galbelor.zuiyouLite.ui.message.manager.MessageMenu.Callback
                public void onDelete() {
                    // Deletes from the session store first, then removes the message from the
                    // shown list, but only when an adapter is set.
                    ChatSessionStore.deleteMessage(ChatHolder.this.session, MessageMenuAction.this.message);
                    if (ChatHolder.this.adapter != null) {
                        ChatHolder.this.adapter.removeMessage(MessageMenuAction.this.message);
                    }
                }

                @Override // cn.galbelor.zuiyouLite.ui.message.manager.MessageMenu.Callback
                public void onDismiss() {
                }
            }).show(ChatHolder.this.session, this.message, view);
        }
    }

    /**
     * Click action that opens the stored title and URL in WebActivity.
     */
    protected class WebLinkAction implements Action1 {

        private String title;
        private String url;

        @Override // rx.functions.Action1
        public void call(Object obj) {
            open((Void) obj);
        }

        public WebLinkAction(String str, String str2) {
            this.title = str;
            this.url = str2;
        }

        public void open(Void v) {
            // An empty URL or a missing context makes the click do nothing.
            if (TextUtils.isEmpty(this.url) || ChatHolder.this.itemView == null || ChatHolder.this.itemView.getContext() == null) {
                return;
            }
            WebActivity.open(ChatHolder.this.itemView.getContext(), WebRequest.create(this.title, this.url));
        }
    }

    /**
     * Click action keyed by a type code; only type 1 does anything.
     */
    protected class ProfileClickAction implements Action1 {

        private long memberId;
        private long relatedId;
        private String label;
        private int type;

        @Override // rx.functions.Action1
        public void call(Object obj) {
            onClick((Void) obj);
        }

        public ProfileClickAction(int i, long j, long j2, String str) {
            this.memberId = j;
            this.relatedId = j2;
            this.label = str;
            this.type = i;
        }

        public void onClick(Void v) {
            switch (this.type) {
                case 1:
                    // Opens the member's profile only when memberId is greater than
                    // AccountImpl.defaultVersion; otherwise the click does nothing.
                    if (this.memberId > AccountImpl.defaultVersion) {
                        MemberProfileActivity.open(ChatHolder.this.itemView.getContext(), this.memberId);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
