package cn.galbelor.zuiyouLite.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.solvevio.liveeventbus.LiveEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.publish.selecttopic.TopicSelectActivity;

/**
 * Job 18 to 21: from the home top bar's create menu a member picks an image from the device's media, writes a text,
 * is sent to the topic picker because no topic is chosen, picks one, logs in when asked, and the post goes through
 * the draft queue, the upload to the stand-in's storage and /post/create into the feed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishPostTest {

    @BeforeClass
    public static void start() {
        AppStart.startTheBackend();
    }

    /** The device's media store: the rows a run puts into it (images, newest first). */
    public static class DeviceMedia extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = {"_id", "mime_type", "_data", "_size", "width", "height", "duration", "date_added",
                    "bucket_id", "bucket_display_name"};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : ROWS) cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture on the device, listed by the media store. */
    public static File devicePicture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2a9d8f);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceMedia.ROWS.add(new Object[]{DeviceMedia.ROWS.size() + 1L, "image/png", file.getPath(), file.length(), 64, 48,
                0L, System.currentTimeMillis() / 1000, "camera", "Camera"});
        return file;
    }

    @Test
    public void publishesAnImagePostIntoTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        devicePicture("cat.png");

        Activity main = AppStart.launch(null);
        List<PostDataBean> published = new ArrayList<>();
        LiveEventBus.get().with("publish_new_post", EventPublishNewPost.class)
                .observe((FragmentActivity) main, event -> published.add(event.postDataBean));
        main.findViewById(R.id.frag_follow_publish).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.create_post).performClick();

        // the picker lists the device's picture; picking it and "next" open the compose screen
        MediaSelectForPublishActivity picker = AppStart.next(MediaSelectForPublishActivity.class);
        android.support.v7.widget.RecyclerView grid = picker.findViewById(R.id.video_select_list);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.next).performClick();

        PostPublishActivity compose = AppStart.next(PostPublishActivity.class);
        ((EditText) compose.findViewById(R.id.publish_post_edit)).setText("A cat on the keyboard again");
        // without a topic, send opens the topic picker (request 4) and publishes nothing
        compose.findViewById(R.id.publish_post_send).performClick();
        TopicSelectActivity topics = AppStart.next(TopicSelectActivity.class);
        assertTrue(DraftManager.getInstance().getDrafts().isEmpty());
        AppStart.clickText(topics.getWindow().getDecorView(), "Daily Life");
        assertTrue(topics.isFinishing());
        shadowOf(compose).receiveResult(topics.getIntent(), shadowOf(topics).getResultCode(),
                shadowOf(topics).getResultIntent());

        // the guest is asked to log in; after the login, send publishes
        LoginActivity login = AppStart.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_way_number_edit)).setText("5550103");
        ((EditText) login.findViewById(R.id.login_code_edit)).setText("juno-pass-3");
        login.findViewById(R.id.btn_login).performClick();
        AppStart.settle(2000);
        assertTrue(login.isFinishing());
        compose.findViewById(R.id.publish_post_send).performClick();
        assertTrue(compose.isFinishing());
        assertEquals(1, DraftManager.getInstance().getDrafts().size());

        AppStart.settle(5000);
        assertTrue(DraftManager.getInstance().getDrafts().isEmpty());
        assertEquals(1, published.get(0).images.size());
        List<String> shown = AppStart.texts(main);
        assertTrue(shown.toString(), shown.contains("A cat on the keyboard again"));
    }
}
