/*
 * Plays one chosen video full screen, with a close button. Callers start it through open, which
 * puts the ResultItem into the intent; onCreate binds the views and starts playback from that
 * item's path and duration, and onResume starts it again whenever the screen returns to the
 * foreground.
 */
package cn.galbelor.zuiyouLite.ui.publish.selectvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;

import com.zhihu.matisse.ResultItem;

public class ActivityVideoPreview extends BaseActivity {

    private static final String KEY_RESULT_ITEM = "key_result_item";

    @BindView(R.id.video_preview_player)
    JZVideoPlayerLite playerLite;
    @BindView(R.id.video_preview_close)
    View close;

    private Unbinder unbinder;

    /**
     * The item travels as an intent extra under KEY_RESULT_ITEM and is read back in initActivity.
     */
    public static void open(Context context, ResultItem resultItem) {
        Intent intent = new Intent(context, ActivityVideoPreview.class);
        intent.putExtra(KEY_RESULT_ITEM, resultItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        // Hides the status bar for the preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The unbinder is kept so onDestroy can clear the bound views.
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
        unbinder.unbind();
    }

    private void initActivity() {
        // The item must have been passed through open; its path and duration drive the player.
        ResultItem resultItem = getIntent().getParcelableExtra(KEY_RESULT_ITEM);
        j.d(true);
        playerLite.setVideoInfo(resultItem.path, resultItem.duration);
        playerLite.startVideo();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
