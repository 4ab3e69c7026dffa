/*
 * The constructor hands itself and the row to ButterKnife, which fills the eight view fields. The
 * fields are package-private so the generated binding in this package can assign them.
 */
package cn.galbelor.zuiyouLite.ui.message.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import cn.galbelor.zuiyouLite.ui.message.widget.MsgNoteView;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.BadgeTextView;
import cn.galbelor.zuiyouLite.widget.image.WebImageView;

/**
 * The views of a voice-message row, filled by VoiceHolder_ViewBinding. The chat list builds no
 * voice rows (ChatHolder.create has no voice layout), so nothing binds data to them yet.
 */
public class VoiceHolder extends RecyclerView.ViewHolder {

    MsgNoteView msgNoteView;
    AvatarView avatarView;
    WebImageView avatar;
    View container;
    AppCompatTextView duration;
    AppCompatImageView voice_status;
    View voice_buffering;
    BadgeTextView badge_new;

    public VoiceHolder(View itemView) {
        super(itemView);
        // Binding happens in the constructor, so the views are set as soon as the holder exists.
        ButterKnife.bind(this, itemView);
    }
}
