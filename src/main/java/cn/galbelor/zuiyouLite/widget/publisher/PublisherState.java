/*
 * Plain state holder whose fields are public and read directly, bound to one CommentPublisher.
 * setResultList, removeItem, setReplyTarget and onVoiceHidden recompute the mode from inputMode
 * and push it to the publisher right away. setText, setAudio, resetAudio and the flag setters only
 * store values.
 */
package cn.galbelor.zuiyouLite.widget.publisher;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.media.AudioBean;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What the composer holds: text, picked media or a voice clip, the reply target and the like and
 * collect flags. Changes to the content or the target switch the composer to the input mode that
 * shows them: the image or video panel while media are picked, the voice chip while a clip
 * exists, plain text otherwise.
 */
public class PublisherState {

    private final CommentPublisher publisher;

    public List<ResultItem> selectedItems = new ArrayList<>();
    public String text;
    public AudioBean audioBean;
    public long replyId;
    public String replyName;
    public int replyType;
    public boolean liked;
    public boolean collected;
    public int savedMode = CommentPublisher.MODE_IM_IDLE;

    public PublisherState(CommentPublisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Nothing to send: no text besides blanks, no media and no voice clip.
     */
    public boolean isEmpty() {
        // Text of only whitespace counts as empty: text "  " with no media and no clip returns
        // true.
        return (text == null || TextUtils.isEmpty(text.trim()))
                && (selectedItems == null || selectedItems.isEmpty())
                && audioBean == null;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setResultList(List<ResultItem> items) {
        // A copy is kept, so the caller's list can change without touching this state; null
        // becomes an empty list.
        selectedItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        publisher.setMode(inputMode());
    }

    public void removeItem(ResultItem item) {
        if (selectedItems != null) {
            // Removal goes by ResultItem.equals and drops only the first match; the mode is
            // recomputed even when nothing was removed.
            selectedItems.remove(item);
        }
        publisher.setMode(inputMode());
    }

    public void setAudio(AudioBean bean, String text) {
        audioBean = bean;
        // An empty text keeps what was typed, so a clip that comes without text does not wipe the
        // input.
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        }
    }

    public void resetAudio() {
        audioBean = null;
    }

    /**
     * The voice panel was left: show the input again.
     */
    public void onVoiceHidden() {
        publisher.setMode(inputMode());
    }

    public void setReplyTarget(String name, long id) {
        replyName = name;
        replyId = id;
        publisher.setMode(inputMode());
    }

    public void setReplyType(int type) {
        replyType = type;
    }

    /**
     * like is the post's like state; only 1 counts as liked.
     */
    public void setCollectAndLike(boolean collect, int like) {
        collected = collect;
        liked = like == 1;
    }

    public void saveMode(int mode) {
        savedMode = mode;
    }

    /**
     * liked, collected and replyType are left as they are, so the post's flags outlast a cleared
     * draft.
     */
    public void clear() {
        selectedItems = new ArrayList<>();
        text = null;
        audioBean = null;
        replyId = 0;
        replyName = null;
        savedMode = CommentPublisher.MODE_IM_IDLE;
    }

    private int inputMode() {
        if (selectedItems != null && !selectedItems.isEmpty()) {
            // Only the first item's mime type decides: a first item of video/mp4 gives the video
            // panel even if images follow, and a null mime type gives the image panel.
            String mimeType = selectedItems.get(0).mimeType;
            return mimeType != null && mimeType.contains("video")
                    ? CommentPublisher.MODE_IM_PANEL_VIDEO : CommentPublisher.MODE_IM_PANEL_IMAGE;
        }
        return audioBean != null ? CommentPublisher.MODE_IM_VOICE : CommentPublisher.MODE_IM_TEXT;
    }
}
