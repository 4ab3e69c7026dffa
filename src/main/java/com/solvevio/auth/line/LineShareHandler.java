package com.solvevio.auth.line;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.galbelor.base.util.ToastUtil;

import com.solvevio.auth.BaseShareHandler;
import com.solvevio.auth.Callback;
import com.solvevio.auth.media.LinkContent;
import com.solvevio.auth.media.MediaContent;

import java.net.URLEncoder;
import java.util.List;

class LineShareHandler extends BaseShareHandler {
    @Override
    protected void dispatch(String desPkg, Activity context, List<MediaContent> mediaContentList, Callback callback) {

        // A null or empty list returns quietly, and the callback is not called.
        if (mediaContentList == null || mediaContentList.isEmpty()) {
            return;
        }

        // Only the first item is considered and the rest of the list is ignored.
        MediaContent mediaContent = mediaContentList.get(0);

        // Items of other types are ignored without notifying the callback.
        if (mediaContent instanceof LinkContent) {
            LinkContent linkContent = (LinkContent) mediaContent;
            try {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(linkContent.getTitle())) {
                    builder.append(linkContent.getTitle());
                    builder.append(" ");
                }
                builder.append(linkContent.getContentUrl());
                // URLEncoder encodes a space as "+", which is then replaced with "%20"; for example,
                // title "Hi" and content "a b" give "Hi%20a%20b".
                String urlEncoding = URLEncoder.encode(builder.toString(), "UTF-8").replace("+", "%20");
                Uri uri = Uri.parse("line://msg/text/" + urlEncoding);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(context.getString(LineResources.LineStrings.app_line_not_installed));
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void shareLink(String desPkg, Activity context, LinkContent linkContent, Callback callback) {

    }

    @Override
    protected String getTargetPackage() {
        // Package name of the Line app, the same value LineAuthProvider checks for availability.
        return "jp.naver.line.android";
    }
}
