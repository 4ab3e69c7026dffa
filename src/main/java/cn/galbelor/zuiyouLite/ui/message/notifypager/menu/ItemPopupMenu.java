/*
 * Shows a popup menu with one delete entry anchored to a view, and calls DeleteListener.onDelete
 * when that entry is picked.
 */
package cn.galbelor.zuiyouLite.ui.message.notifypager.menu;

import android.app.Activity;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.resource.StringRes;

import skin.support.c_2;

public class ItemPopupMenu {

    private Activity activity;
    private DeleteListener listener;

    public ItemPopupMenu(Activity activity, DeleteListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show(View anchor) {
        // No menu is shown for a missing or finishing activity, so no popup window is attached to
        // an activity that is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        android.support.v7.widget.PopupMenu menu = null;
        // Depending on the result of c_2.b().e(), the popup uses the activity's own theme or the
        // activity wrapped with R.style.PopupMenu.
        if (c_2.b().e()) {
            menu = new android.support.v7.widget.PopupMenu(activity, anchor);
        } else {
            Context context = new ContextThemeWrapper(activity, R.style.PopupMenu);
            menu = new android.support.v7.widget.PopupMenu(context, anchor);
        }
        // The delete entry has item id 0, which the switch below matches.
        menu.getMenu().add(Menu.NONE, 0, Menu.NONE, StringRes.getString3(R.string.delete));
        menu.setOnMenuItemClickListener(new android.support.v7.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case 0:
                        if (listener != null) {
                            listener.onDelete();
                        }
                        break;
                }
                // Every menu click is reported as handled, including ids other than 0.
                return true;
            }
        });
        menu.show();
    }

    public interface DeleteListener {
        void onDelete();
    }
}
