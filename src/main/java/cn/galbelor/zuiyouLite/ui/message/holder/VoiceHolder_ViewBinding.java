/*
 * Connects a VoiceHolder's view fields to the views in its row layout through ButterKnife. The
 * constructor looks up each view by id, checks its type where a class is given, and assigns it to
 * the matching holder field; a missing id stops construction with an error naming the field.
 * unbind clears the target and then every field, so the holder drops its view references, and
 * calling it twice throws IllegalStateException. Field names and ids must match the holder and the
 * layout, or the lookups fail when the row is created.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

public class VoiceHolder_ViewBinding implements Unbinder {

    private VoiceHolder target;

    public VoiceHolder_ViewBinding(VoiceHolder voiceHolder, View view) {
        this.target = voiceHolder;
        voiceHolder.msgNoteView = Utils.findRequiredViewAsType(view, R.id.msg_note_view, "field 'msgNoteView'", MsgNoteView.class);
        voiceHolder.avatarView = Utils.findRequiredViewAsType(view, R.id.avatar_view, "field 'avatarView'", AvatarView.class);
        voiceHolder.avatar = Utils.findRequiredViewAsType(view, R.id.avatar, "field 'avatar'", WebImageView.class);
        // container and voice_buffering are looked up as plain Views, without a type check.
        voiceHolder.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
        voiceHolder.duration = Utils.findRequiredViewAsType(view, R.id.duration, "field 'duration'", AppCompatTextView.class);
        voiceHolder.voice_status = Utils.findRequiredViewAsType(view, R.id.voice_status, "field 'voice_status'", AppCompatImageView.class);
        voiceHolder.voice_buffering = Utils.findRequiredView(view, R.id.voice_buffering, "field 'voice_buffering'");
        voiceHolder.badge_new = Utils.findRequiredViewAsType(view, R.id.badge_new, "field 'badge_new'", BadgeTextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        VoiceHolder voiceHolder = this.target;
        // A null target means unbind has already run.
        if (voiceHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        voiceHolder.msgNoteView = null;
        voiceHolder.avatarView = null;
        voiceHolder.avatar = null;
        voiceHolder.container = null;
        voiceHolder.duration = null;
        voiceHolder.voice_status = null;
        voiceHolder.voice_buffering = null;
        voiceHolder.badge_new = null;
    }
}
