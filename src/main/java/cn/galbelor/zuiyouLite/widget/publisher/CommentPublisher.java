/*
 * A comment input bar that moves between a collapsed bottom bar, a keyboard text editor, image or
 * video selection panels and a voice recording panel, and hands the finished comment to an
 * OnPublisherClickListener. Mode changes go through setMode, which keeps the mode field, the
 * visibility of the top and bottom layouts, the icon alphas and the send control state in step.
 * Recorder status changes, touches outside the editor and the keyboard/panel switch callback all
 * feed back into setMode. The draft (text, selected media, recorded audio, reply target, like and
 * collect flags) lives in a PublisherState created in initState and read on every refresh and
 * send. The host drives the IPublisher lifecycle: onCreate attaches keyboard/panel switching,
 * onPause saves the mode, onResume restores it and onDestroy detaches listeners and clears the
 * draft.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.AudioBean;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.slide.FlagHolder;
import cn.galbelor.zuiyouLite.widget.kpswitch.util.KPSwitchListenerUtil;
import cn.galbelor.zuiyouLite.widget.kpswitch.util.KPSwitchUtil;
import cn.galbelor.zuiyouLite.widget.kpswitch.widget.KPSwitchPanelFrameLayout;
import cn.galbelor.zuiyouLite.widget.listener.FrameListenerLayout;
import cn.galbelor.zuiyouLite.widget.listener.TouchListenerAdapter;

import com.solvevio.analytics.adjust.AdjustEvents;
import com.zhihu.matisse.ResultItem;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import skin.support.widget.SkinCompatImageView;

/**
 * Input modes are 0 and 10 to 13 and voice modes are 20 to 24, so setMode and the text watcher
 * tell the groups apart with range checks (below 10 is idle, 20 and above is voice) rather than by
 * listing each value.
 */
public class CommentPublisher extends LinearLayout implements View.OnClickListener, IPublisher {

    // true while the publisher is idle (mode 0)
    public static boolean isKeyboardMode = true;

    // 输入模式
    public static final int MODE_IM_IDLE = 0;
    public static final int MODE_IM_TEXT = 10;
    public static final int MODE_IM_PANEL_IMAGE = 11;
    public static final int MODE_IM_PANEL_VIDEO = 12;
    public static final int MODE_IM_VOICE = 13;

    // 语音模式
    public static final int MODE_VC_IDLE = 20;
    public static final int MODE_VC_PAUSE = 21;
    public static final int MODE_VC_RECORDING = 22;
    public static final int MODE_VC_RECORDED = 23;
    public static final int MODE_VC_PLAYING = 24;

    /**
     * Transparent view shown over the content while the editor is open; a press on it collapses
     * the publisher back to idle.
     */
    private TouchListenerView clickView;

    private View iconLayout;
    private TextView sendText;
    private ImageView voiceIcon, videoIcon, imageIcon;

    private View bottomLayout;
    private ImageView sendBottom;
    private View bottomInputLayout;
    private View topLayout;
    private TextView bottomText;

    private ImageView likeIcon, collectIcon;

    private EditText editText;
    private RecyclerView mediaList;
    private MediaSelectAdapter mediaAdapter;
    private View voiceLayout;
    private QuickReplayView quickReplayView;
    private QuickReplayView quickReplayFakeView;
    private ReplaySomeoneTipView replySomeoneTipView;
    private ReplaySomeoneTipView replySomeoneTipFakeView;

    private SkinCompatImageView sendNewButton;

    /**
     * Current mode; it starts at MODE_IM_IDLE and is written only in setMode.
     */
    private int mode;

    private KPSwitchPanelFrameLayout panelRoot;
    private PanelVoiceRecord voicePanel;
    private PublisherState publishState;
    /**
     * Keyboard layout listener attached on the first switch to voice; it is kept here so onDestroy
     * can detach it exactly once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private OnPublisherClickListener publisherClickListener;

    public CommentPublisher(Context context) {
        this(context, null);
    }

    public CommentPublisher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentPublisher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skin.support.widget.a.c.a(R.drawable.cursor_yellow);
        initViews();
    }

    /**
     * Order matters: the icon, bottom and panel views must be found before initState, because
     * initState calls setMode, which touches them, and applyIconColors needs voiceIcon, videoIcon,
     * imageIcon, likeIcon and collectIcon to be assigned.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_publisher_n, this);
        initInputViews();
        initIconViews();
        initBottomViews();
        initPanelViews();
        initState();
        applyIconColors();
    }

    private void applyIconColors() {
        ((ImageView) this.findViewById(R.id.view_voice)).setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        ((ImageView) this.findViewById(R.id.publisher_voice_delete)).setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model));
        ((ImageView) this.findViewById(R.id.publisher_bottom_share)).setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        voiceIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        videoIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        imageIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        likeIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));
        collectIcon.setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.layer_cover_skin_model_icon));

        setDrawableColors((TextView)findViewById(R.id.publisher_bottom_text), new int[]{R.color.layer_cover_skin_model_icon});
    }

    /**
     * Each colorRes entry maps by position to the left, top, right and bottom compound drawable,
     * so arrays longer than four are rejected and a zero entry leaves that side untouched. For
     * example, {color} tints only the left drawable.
     */
    private void setDrawableColors(TextView textView, int[] colorRes){
        if (textView == null) {
            return;
        }
        int len = colorRes.length;
        if (len <= 0 || len > 4) {
            return;
        }

        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i = 0; i < len; i++) {
            if (colorRes[i] != 0 && drawables[i] != null) {
                drawables[i].setColorFilter(skin.support.content.res.SkinCompatResources.getInstance().getColor(colorRes[i]), PorterDuff.Mode.SRC_ATOP);
                // setCompoundDrawables draws each drawable at its own bounds, so the bounds are
                // set to the minimum size here; without them the tinted drawable would not show.
                drawables[i].setBounds(0, 0, drawables[i].getMinimumWidth(), drawables[i].getMinimumHeight());
            }
        }
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    // init views
    private void initInputViews() {
        mediaAdapter = new MediaSelectAdapter(getContext());
        mediaAdapter.setOnItemListener(new MediaSelectAdapter.MediaSelectListener() {
            @Override
            public void onItemClick(ResultItem item) {
                if (item == null || publisherClickListener == null) {
                    return;
                }

                // An Item is built only to ask isImage from the MIME type; its remaining fields
                // are zero.
                Item it = new Item(item.id, item.mimeType, item.path, 0, item.width, item.height, 0, 0);
                // Images open the full selected list at the tapped id, and only when that list is
                // non-empty; any other media type goes to onMediaClick with just the tapped item.
                if (it.isImage()) {
                    if (publishState != null && publishState.selectedItems != null && !publishState.selectedItems.isEmpty()) {
                        publisherClickListener.onImageClick(publishState.selectedItems, item.id);
                    }
                } else {
                    publisherClickListener.onMediaClick(item);
                }
            }

            @Override
            public void onItemDelete(ResultItem item) {
                if (publishState != null) {
                    publishState.removeItem(item);
                }
            }
        });

        mediaList = ((RecyclerView) findViewById(R.id.publisher_select_media_list));
        mediaList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mediaList.setAdapter(mediaAdapter);
        // No item animator, so list updates from setData change rows without animation.
        mediaList.setItemAnimator(null);

        voiceLayout = findViewById(R.id.publisher_voice_layout);
        editText = (EditText) this.findViewById(R.id.publisher_edit);
        topLayout = findViewById(R.id.publisher_top_layout);
        clickView = (TouchListenerView) findViewById(R.id.publisher_click_view);
        clickView.setOnPressListener(new TouchListenerView.OnTouchPressListener() {
            @Override
            public void onPress() {
                // Tapping outside the editor drops back to the collapsed bottom bar.
                setMode(MODE_IM_IDLE);
            }

            @Override
            public void onRelease() {
            }
        });

        findViewById(R.id.publisher_voice_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voicePanel != null) {
                    voicePanel.deleteRecord();
                }
                // After the record is deleted, the voice panel is hidden again (position 1).
                handleVoiceSwitch(1);
            }
        });

        voiceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is shown first, then handleVoiceSwitch(0) picks the voice mode from
                // whether audio is already recorded.
                KPSwitchUtil.showPanel(panelRoot);
                handleVoiceSwitch(0);
                if (voicePanel != null) {
                    voicePanel.onPanelShown();
                }
            }
        });

        quickReplayView = (QuickReplayView) findViewById(R.id.quick_replay_view);
        quickReplayFakeView = (QuickReplayView) findViewById(R.id.quick_replay_view_fake);
        QuickReplayView.QuickTextClickListener commentTextClickListener = new QuickReplayView.QuickTextClickListener() {
            @Override
            public void onQuickTextClick(View view, String item) {
                if (editText != null) {
                    int index = editText.getSelectionStart();
                    Editable editable = editText.getEditableText();
                    // The quick text goes in at the cursor; with no selection (index -1) or the
                    // cursor at the end it is appended. For "abc" with the cursor at 1, inserting
                    // "X" gives "aXbc"; with the cursor at 3 it gives "abcX".
                    if (index < 0 || index >= editable.length()) {
                        editable.append(item);
                    } else {
                        editable.insert(index, item);
                    }
                }
            }
        };
        quickReplayView.setQuickTextItemCkickListener(commentTextClickListener);
        quickReplayFakeView.setQuickTextItemCkickListener(commentTextClickListener);

        replySomeoneTipView = (ReplaySomeoneTipView) findViewById(R.id.replay_someone_tip_view);
        replySomeoneTipFakeView = (ReplaySomeoneTipView) findViewById(R.id.replay_someone_tip_view_fake);
        ReplaySomeoneTipView.ClearListener clearListener = new ReplaySomeoneTipView.ClearListener() {
            @Override
            public void onClear() {
                setReplyTarget("", 0);
            }
        };
        replySomeoneTipView.setOnClearListener(clearListener);
        replySomeoneTipFakeView.setOnClearListener(clearListener);

        sendNewButton = (SkinCompatImageView) findViewById(R.id.publisher_send_new);
        sendNewButton.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Changes made while a voice mode is active (such as clearing the field after a
                // record is cleared) do not reach publishState or the send controls.
                if (mode >= MODE_VC_IDLE) {
                    return;
                }
                if (publishState != null) {
                    publishState.setText(String.valueOf(s));

                    // isEmpty is asked after setText so it sees the new text; the send controls
                    // and the collapsed bar preview then follow it, showing the hint string when
                    // the draft is empty.
                    boolean isTextEmpty = publishState != null && publishState.isEmpty();
                    sendText.setTextColor(!isTextEmpty ?
                            skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.text_publish_enable) :
                            skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.text_publish_normal));
                    sendText.setEnabled(!isTextEmpty);
                    sendNewButton.setEnabled(!isTextEmpty);
                    sendNewButton.setSelected(!isTextEmpty);
                    sendBottom.setSelected(!isTextEmpty);

                    bottomText.setText(isTextEmpty ? StringRes.getString3(R.string.comment_input_comment) : publishState.text);
                    bottomText.setTextColor(isTextEmpty ? getResources().getColor(R.color.CO_T13) : getResources().getColor(R.color.CO_T15));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ((FrameListenerLayout) findViewById(R.id.publisher_top_listener)).setOnPressListener(new TouchListenerAdapter() {
            @Override
            public boolean isTouchConsumed() {
                // While recording, touches on the top area are consumed so they cannot disturb the
                // recording.
                if (mode == MODE_VC_RECORDING) {
                    return true;
                }
                // In any voice mode, or when idle, a touch on the top area hides the voice panel;
                // the touch is still passed on because false is returned.
                if (mode >= MODE_VC_IDLE || mode < MODE_IM_TEXT) {
                    handleVoiceSwitch(1);
                }
                return false;
            }
        });
    }

    private void initIconViews() {
        iconLayout = findViewById(R.id.publisher_icon_layout);
        voiceIcon = (ImageView) findViewById(R.id.publisher_icon_voice);
        videoIcon = (ImageView) findViewById(R.id.publisher_icon_video);
        imageIcon = (ImageView) findViewById(R.id.publisher_icon_image);
        sendText = (TextView) findViewById(R.id.publisher_icon_send);

        videoIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    private void initBottomViews() {
        collectIcon = (ImageView) findViewById(R.id.publisher_bottom_collect);
        likeIcon = (ImageView) findViewById(R.id.publisher_bottom_like);
        bottomLayout = findViewById(R.id.publisher_bottom_layout);
        // Both fields hold the same view; refreshEditText resizes it through bottomInputLayout.
        bottomInputLayout = findViewById(R.id.publisher_bottom_layout);

        findViewById(R.id.publisher_bottom_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the collapsed bar re-applies the stored reply target when both an id and
                // a name exist, and otherwise clears it with a null name and id 0.
                if (publishState != null && publishState.replyId != 0 && !TextUtils.isEmpty(publishState.replyName)) {
                    setReplyTarget(publishState.replyName, publishState.replyId);
                } else {
                    setReplyTarget(null, 0);
                }
            }
        });

        findViewById(R.id.publisher_bottom_share).setOnClickListener(this);
        collectIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        likeIcon.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (publisherClickListener != null) {
                    // A long press on like reports action code 5, separate from the plain click,
                    // which reports 2.
                    publisherClickListener.onActionClick(5);
                }
                return true;
            }
        });

        bottomText = (TextView) findViewById(R.id.publisher_bottom_text);
        sendBottom = (ImageView) findViewById(R.id.send_bottom);
        sendBottom.setOnClickListener(this);
    }

    private void initPanelViews() {
        panelRoot = (KPSwitchPanelFrameLayout) findViewById(R.id.publisher_panel_root);
        voicePanel = (PanelVoiceRecord) findViewById(R.id.publisher_panel_voice);
        // The recorder reports status 0 to 4, which map in order to MODE_VC_IDLE through
        // MODE_VC_PLAYING (status plus 20); any other status is ignored.
        voicePanel.setOnRecordStatusListener(new PanelVoiceRecord.RecordStatusListener() {
            @Override
            public void onStatusChanged(int status) {
                switch (status) {
                    case 0:
                        setMode(MODE_VC_IDLE);
                        break;
                    case 1:
                        setMode(MODE_VC_PAUSE);
                        break;
                    case 2:
                        setMode(MODE_VC_RECORDING);
                        break;
                    case 3:
                        setMode(MODE_VC_RECORDED);
                        break;
                    case 4:
                        setMode(MODE_VC_PLAYING);
                        break;
                }
            }

            @Override
            public void onRecordFinished(AudioBean bean, String text) {
                if (publishState != null) {
                    publishState.setAudio(bean, text);
                }
            }

            @Override
            public void onRecordCleared() {
                if (publishState != null) {
                    publishState.resetAudio();
                }
                if (editText != null) {
                    // The field is cleared while still in a voice mode, so the text watcher skips
                    // this change.
                    editText.setText("");
                }
            }
        });
    }

    private void initState() {
        // publishState must exist before setMode runs, since setMode and refreshEditText read it.
        publishState = new PublisherState(this);
        mode = MODE_IM_IDLE;
        // Because mode is already idle, this setMode call only reports idle to the listener (none
        // is set yet) and sets isKeyboardMode; the idle branch returns early.
        setMode(mode);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is dropped, including send.
        if (publisherClickListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.publisher_bottom_collect:
                // The action is reported only once the login check passes; the page name follows
                // replyType (0 for post detail) and the sign of the code follows the current
                // collected state.
                if (LoginGuard.checkLogin((FragmentActivity) getContext(),
                        publishState.replyType == 0 ? "post_detail" : "comment_detail", publishState.collected ? -11 : 11)) {
                    publisherClickListener.onActionClick(3);
                }
                break;
            case R.id.publisher_bottom_like:
                if (LoginGuard.checkLogin((FragmentActivity) getContext(),
                        publishState.replyType == 0 ? "post_detail" : "comment_detail", publishState.liked ? -112 : 112)) {
                    publisherClickListener.onActionClick(2);
                }
                break;
            case R.id.publisher_bottom_share:
                publisherClickListener.onActionClick(4);
                break;
            case R.id.publisher_icon_image:
                // An alpha of exactly 1 means updateIconAlpha left this icon enabled; a dimmed
                // icon (0.3) shows the cannot-mix tip instead.
                if (imageIcon.getAlpha() == 1) {
                    publisherClickListener.onActionClick(1);
                } else {
                    ToastUtil.show(getContext().getString(R.string.comment_tip_cannot_mix_send));
                }
                break;
            case R.id.publisher_icon_send:
            case R.id.publisher_send_new:
            case R.id.send_bottom:
                if (publishState != null && !publishState.isEmpty()) {
                    // Text over 1000 characters that is not blank only shows a tip and returns, so
                    // onSend is not called and the draft stays.
                    if (publishState.text != null && !TextUtils.isEmpty(publishState.text.trim()) && publishState.text.length() > 1000) {
                        ToastUtil.show(getContext().getString(R.string.comment_tip_text_out_num));
                        return;
                    }
                    publisherClickListener.onSend(publishState.selectedItems,
                            publishState.audioBean,
                            publishState.text,
                            publishState.replyId);
                    AdjustEvents.trackEvent5();
                }
                break;
            case R.id.publisher_icon_video:
                if (videoIcon.getAlpha() == 1) {
                    publisherClickListener.onActionClick(0);
                } else {
                    ToastUtil.show(getContext().getString(R.string.comment_tip_cannot_mix_send));
                }
                break;
        }
    }

    @Override
    public void onCreate() {
        // Binds the voice panel to the voice icon for keyboard/panel switching; when the panel
        // becomes visible the voice mode is entered (0), and when it hides, voice is left (1).
        KPSwitchUtil.attach(panelRoot, editText, this, new KPSwitchUtil.KPSwitchCallback() {
            @Override
            public void onSwitch(boolean visible) {
                handleVoiceSwitch(visible ? 0 : 1);
            }
        }, new KPSwitchUtil.KPSwitchPanelBinding(voicePanel, voiceIcon));
    }

    @Override
    public void onResume() {
        if (publishState == null) {
            return;
        }
        // The saved mode is re-applied on the main thread after an 84 ms delay rather than at
        // once.
        AndroidSchedulers
                .mainThread()
                .createWorker().schedule(
                new Action0() {
                    @Override
                    public void call() {
                        setMode(publishState.savedMode);
                    }
                }, 84, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPause() {
        if (voicePanel == null) {
            return;
        }
        // A recording in the pause state is stopped and playback is stopped before the mode is
        // saved, so onResume restores the mode without a running recorder or player.
        if (mode == MODE_VC_PAUSE) {
            voicePanel.stopRecord();
        } else if (mode == MODE_VC_PLAYING) {
            voicePanel.stopPlay();
        }
        if (publishState != null) {
            publishState.saveMode(mode);
        }
    }

    @Override
    public void onDestroy() {
        // Collapse before the draft is cleared, so the visible state matches the cleared draft.
        setMode(MODE_IM_IDLE);
        if (publishState != null) {
            publishState.clear();
        }
        if (globalLayoutListener != null) {
            // Detach only if handleVoiceSwitch attached a listener; the field is nulled so a later
            // switch attaches a fresh one.
            KPSwitchListenerUtil.detach((Activity) getContext(), globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    @Override
    public void setMode(int newMode) {

        if (publisherClickListener != null) {
            // The listener and isKeyboardMode are updated before any early return, so they follow
            // newMode even when the rest of setMode is skipped.
            publisherClickListener.onIdleChanged(newMode == MODE_IM_IDLE);
        }

        isKeyboardMode = newMode == MODE_IM_IDLE;
        // Voice modes (20 and above) are ignored while idle: mode stays 0 and no views change.
        // From any other mode they hide the icon row and bottom bar and show the top layout.
        if (newMode >= MODE_VC_IDLE) {
            // voice mode
            if (this.mode == MODE_IM_IDLE) {
                return;
            }
            voiceIcon.setImageResource(R.mipmap.icon_voice_key);

            iconLayout.setVisibility(GONE);
            topLayout.setVisibility(VISIBLE);
            clickView.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            voiceLayout.setVisibility(GONE);
            EventBus.getDefault().post(new FlagHolder(false));
        } else if (newMode < MODE_IM_TEXT) {
            if (this.mode == MODE_IM_IDLE) {
                return;
            }

            KPSwitchUtil.hidePanelAndKeyboard(panelRoot);

            updateIconAlpha(1);
            bottomLayout.setVisibility(VISIBLE);
            clickView.setVisibility(GONE);
            iconLayout.setVisibility(GONE);
            topLayout.setVisibility(GONE);

            this.mode = MODE_IM_IDLE;
            if (voicePanel != null) {
                voicePanel.stopRecord();
                voicePanel.stopPlay();
            }
            refreshEditText();
            EventBus.getDefault().post(new FlagHolder(true));
            return;
        } else {
            // input
            KPSwitchUtil.showKeyboard(panelRoot, editText);
            voiceIcon.setImageResource(R.mipmap.icon_voice_record);

            iconLayout.setVisibility(GONE);
            topLayout.setVisibility(VISIBLE);
            clickView.setVisibility(VISIBLE);
            bottomLayout.setVisibility(GONE);
            EventBus.getDefault().post(new FlagHolder(false));
        }

        // Shared by the voice and input branches; recording, pause and playing then override it so
        // send stays disabled while audio is live.
        boolean isTextEmpty = publishState != null && publishState.isEmpty();
        sendText.setTextColor(!isTextEmpty ?
                skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.text_publish_enable) :
                skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.text_publish_normal));
        sendText.setEnabled(!isTextEmpty);
        this.mode = newMode;

        switch (newMode) {
            case MODE_IM_IDLE:
                break;
            case MODE_IM_TEXT:
                mediaList.setVisibility(GONE);
                voiceLayout.setVisibility(GONE);
                updateIconAlpha(0);
                refreshEditText();
                break;
            case MODE_IM_PANEL_IMAGE:
            case MODE_IM_PANEL_VIDEO:
                // Video panel dims every icon except video (index 2), image panel every icon
                // except image (index 3).
                updateIconAlpha(newMode == MODE_IM_PANEL_VIDEO
                        ? 2 : 3);
                // The adapter receives the draft's selected list, or null when there is no state.
                mediaAdapter.setData(publishState == null ? null : publishState.selectedItems);
                mediaList.setVisibility(VISIBLE);
                voiceLayout.setVisibility(GONE);
                refreshEditText();
                break;
            case MODE_IM_VOICE:
                mediaList.setVisibility(GONE);
                voiceLayout.setVisibility(VISIBLE);
                updateIconAlpha(1);
                break;
            case MODE_VC_IDLE:
                updateIconAlpha(0);
                break;
            case MODE_VC_PAUSE:
            case MODE_VC_RECORDING:
            case MODE_VC_PLAYING:
                updateIconAlpha(1);
                sendText.setTextColor(skin.support.content.res.SkinCompatResources.getInstance().getColor(R.color.text_publish_normal));
                sendText.setEnabled(false);
                break;
            // A finished recording re-reads the draft into the editor and keeps only the voice
            // icon bright.
            case MODE_VC_RECORDED:
                refreshEditText();
                updateIconAlpha(1);
                break;
        }
    }

    @Override
    public boolean isPanelOpen() {
        return mode == MODE_IM_PANEL_VIDEO || mode == MODE_IM_PANEL_IMAGE;
    }

    /**
     * Position 0 enters voice mode and position 1 leaves it; leaving only stops playback, tells
     * the draft the voice panel is hidden and swaps the icon, it does not change the mode.
     */
    private void handleVoiceSwitch(int position) {
        if (position == 0) {
            if (globalLayoutListener == null) {
                globalLayoutListener = KPSwitchListenerUtil.attach((Activity) getContext(), panelRoot);
            }
            // With no recorded audio the panel starts at MODE_VC_IDLE; with audio already kept it
            // goes to MODE_VC_RECORDED so the record can be played or sent.
            setMode((publishState == null || publishState.audioBean == null) ? MODE_VC_IDLE : MODE_VC_RECORDED);
            voiceIcon.setImageResource(R.mipmap.icon_voice_key);
        } else {
            if (mode == MODE_VC_PLAYING && voicePanel != null) {
                voicePanel.stopPlay();
            }
            if (publishState != null) {
                publishState.onVoiceHidden();
            }
            voiceIcon.setImageResource(R.mipmap.icon_voice_record);
        }
    }

    private void updateIconAlpha(int index) {
        // Index 0 keeps all three icons at full alpha; 1, 2 and 3 keep only voice, video or image
        // bright and dim the other two to 0.3. For example, index 2 gives voice 0.3, video 1 and
        // image 0.3.
        voiceIcon.setAlpha(index == 1 || index == 0 ? 1f : 0.3f);
        videoIcon.setAlpha(index == 2 || index == 0 ? 1f : 0.3f);
        imageIcon.setAlpha(index == 3 || index == 0 ? 1f : 0.3f);
    }

    private void refreshEditText() {
        if (editText == null || publishState == null || bottomText == null) {
            return;
        }

        // Setting the text fires the text watcher, which in input modes writes the same text back
        // to publishState and refreshes the send controls.
        editText.setText(publishState.text == null ? "" : publishState.text);

        LinearLayout.LayoutParams layoutParams = (LayoutParams) bottomInputLayout.getLayoutParams();
        // The bottom input area is 85 dp tall with no reply name and 100 dp with one, which leaves
        // room for the reply tip.
        layoutParams.height = DensityUtil.dpToPx(TextUtils.isEmpty(publishState.replyName) ? 85.0F : 100.0F);
        bottomInputLayout.setLayoutParams(layoutParams);

        replySomeoneTipView.setRelayName(publishState.replyName);
        replySomeoneTipFakeView.setRelayName(publishState.replyName);

        // move cursor to end
        editText.setSelection(editText.getText().length());

        bottomText.setText(TextUtils.isEmpty(publishState.text) ? StringRes.getString3(R.string.comment_input_comment)
                : publishState.text);
        bottomText.setTextColor(TextUtils.isEmpty(publishState.text) ? getResources().getColor(R.color.CO_T13) : getResources().getColor(R.color.CO_T15));
    }

    public void setOnPublisherClickListener(OnPublisherClickListener publisherClickListener) {
        this.publisherClickListener = publisherClickListener;
    }

    public void updateLikeCollect(int like, boolean collect) {
        if (collectIcon != null) {
            collectIcon.setImageResource(collect ? R.mipmap.icon_publish_collect_s : R.mipmap.icon_publish_collect_n);
        }
        if (likeIcon != null) {
            int likeResId;
            // Only 1 selects the filled like icon; any other value shows the plain one.
            if (like == 1) {
                likeResId = R.mipmap.icon_publish_like_s;
            } else {
                likeResId = R.mipmap.icon_publish_like_n;
            }

            likeIcon.setImageDrawable(skin.support.content.res.SkinCompatResources.getInstance().c(likeResId));
        }
        if (publishState != null) {
            // The draft keeps the flags so the next collect or like click can pass the right sign
            // to the login check.
            publishState.setCollectAndLike(collect, like);
        }
    }

    public void setResultList(List<ResultItem> itemList) {
        if (publishState == null) {
            return;
        }
        publishState.setResultList(itemList);
    }

    public List<ResultItem> getSelectItemList() {
        return publishState == null ? null : publishState.selectedItems;
    }

    public void setReplyType(int type) {
        if (publishState != null) {
            publishState.setReplyType(type);
        }

        if (collectIcon != null) {
            // The collect button is shown only for reply type 0; other types hide it.
            collectIcon.setVisibility(type == 0 ? VISIBLE : GONE);
        }
    }

    public void setReplyTarget(String name, long memberId) {
        if (publishState == null) {
            return;
        }
        // A recording made for another reply target is deleted when the target changes;
        // re-applying the same target keeps it.
        if (voicePanel != null && publishState.replyId != memberId) {
            voicePanel.deleteRecord();
        }
        publishState.setReplyTarget(name, memberId);
    }

    /**
     * Clears the draft and any recording, then collapses to idle; the draft is cleared first.
     */
    public void reset() {
        if (publishState != null) {
            publishState.clear();
        }
        if (voicePanel != null) {
            voicePanel.deleteRecord();
        }
        setMode(MODE_IM_IDLE);
    }

    public boolean isIdle() {
        return mode == MODE_IM_IDLE;
    }

    public void submit() {
        // Sends the current draft with the same arguments as the send click, but only when the
        // draft is not empty and a listener is set.
        if (publishState != null && !publishState.isEmpty() && publisherClickListener != null) {
            publisherClickListener.onSend(publishState.selectedItems,
                    publishState.audioBean,
                    publishState.text,
                    publishState.replyId);
        }
    }

    public View getLikeView() {
        return likeIcon;
    }
}
