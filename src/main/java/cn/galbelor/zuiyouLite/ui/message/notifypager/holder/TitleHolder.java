/*
 * Binds a section header row in the notification list: an icon, a title and two divider lines, all
 * read from the item's title data.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.holder;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.message.notifypager.NotifyItem;

public class TitleHolder extends NotifyViewHolder {
    private AppCompatImageView icon;
    private AppCompatTextView title;
    private View grayLine;
    private View whiteLine;

    public TitleHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        grayLine = itemView.findViewById(R.id.grayline);
        whiteLine = itemView.findViewById(R.id.whiteline);
    }

    @Override
    public void bind(NotifyItem notifyItem) {
        // A missing item or title returns early, so the row keeps whatever the previous bind set.
        if (notifyItem == null || notifyItem.getTitle() == null) {
            return;
        }
        icon.setImageResource(notifyItem.getTitle().iconRes);
        title.setText(notifyItem.getTitle().title);
        // Both dividers follow the same showLine flag, so they are always shown or hidden
        // together.
        grayLine.setVisibility(notifyItem.getTitle().showLine ? View.VISIBLE : View.GONE);
        whiteLine.setVisibility(notifyItem.getTitle().showLine ? View.VISIBLE : View.GONE);
    }
}
