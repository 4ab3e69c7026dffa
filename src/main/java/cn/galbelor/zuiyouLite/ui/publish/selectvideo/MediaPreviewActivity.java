/*
 * Full-screen screen that previews one picked media Item in a JZVideoPlayerLite. open() puts the
 * Item in the intent, and onCreate binds the views, gives the player the item's path and duration,
 * and starts it. onResume starts the player again, and onPause calls q.g only when j.g() returns
 * true. The close view finishes the activity.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;

import com.zhihu.matisse.internal.entity.Item;

public class MediaPreviewActivity extends BaseActivity {

    private static final String KEY_RESULT_ITEM = "key_result_item";

    @BindView(R.id.video_preview_player)
    JZVideoPlayerLite playerLite;
    @BindView(R.id.video_preview_close)
    View close;

    private Unbinder unbinder;

    /**
     * The Item travels as a Parcelable extra under KEY_RESULT_ITEM, and initActivity reads it
     * back.
     */
    public static void open(Context context, Item item) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putExtra(KEY_RESULT_ITEM, item);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Binding has to come before initActivity, because that method uses playerLite and close.
        unbinder = ButterKnife.bind(this);

        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (playerLite != null) {
            playerLite.startVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (j.g()) {
            q.g();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields. A second unbind on the same binder throws
        // IllegalStateException.
        unbinder.unbind();
    }

    private void initActivity() {
        // Expects the extra placed there by open().
        Item item = getIntent().getParcelableExtra(KEY_RESULT_ITEM);
        j.d(true);
        playerLite.setVideoInfo(item.path, item.duration);
        playerLite.startVideo();

        close.setOnClickListener(v -> finish());
    }

}
