package cn.galbelor.zuiyouLite.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.galbelor.zuiyouLite.R;

public class MediaDownloadedHeader extends LinearLayout {
    public MediaDownloadedHeader(Context context) {
        super(context);
        // Passing this as the root attaches the inflated layout as this LinearLayout's child.
        View.inflate(context, R.layout.view_header_media_downloaded, this);
    }
}
