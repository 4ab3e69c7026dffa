package cn.galbelor.zuiyouLite.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.solvevio.liveeventbus.LiveEventBus;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import cn.galbelor.zuiyouLite.AppStart;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.draft.DraftManager;
import cn.galbelor.zuiyouLite.event.EventPublishNewPost;
import cn.galbelor.zuiyouLite.ui.login.LoginActivity;
import cn.galbelor.zuiyouLite.ui.publish.media.MediaSelectForPublishActivity;
import cn.galbelor.zuiyouLite.ui.publish.selecttopic.TopicSelectActivity;
import cn.galbelor.zuiyouLite.ui.webview.WebBridgeTest;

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

    /** Each test as a new process: the device has no media yet, the picker library's settings are as at its start. */
    @Before
    public void newProcess() {
        DeviceMedia.ROWS.clear();
        com.zhihu.matisse.internal.entity.SelectionSpec.getCleanInstance();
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
        // a worker thread moves the draft from the queue to sending at once: a listing read just then can miss it
        int listed = 0;
        for (int i = 0; i < 100 && listed == 0; i++) listed = DraftManager.getInstance().getDrafts().size();
        assertEquals(1, listed);

        AppStart.settle(5000);
        assertTrue(DraftManager.getInstance().getDrafts().isEmpty());
        assertEquals(1, published.get(0).images.size());
        List<String> shown = AppStart.texts(main);
        assertTrue(shown.toString(), shown.contains("A cat on the keyboard again"));
    }

    /** Job 19: a web page asks for a picture (uploadFile); the picker's camera cell takes one, which is uploaded. */
    @Test
    public void aWebPageGetsAPictureTakenWithTheCameraUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        devicePicture("cat.png");
        // the device's camera app
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        Activity main = AppStart.launch(null);
        main.findViewById(R.id.feedback).performClick();
        Activity page = AppStart.next(cn.galbelor.zuiyouLite.ui.setting.FeedbackActivity.class);
        WebView web = WebBridgeTest.find((ViewGroup) page.findViewById(R.id.webContainer));
        Object bridge = shadowOf(web).getJavascriptInterface("zyBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"handlerName\":\"uploadFile\",\"data\":\"{\\\"file_type\\\":\\\"img\\\",\\\"count\\\":1}\","
                + "\"callbackId\":\"cb_7\"}");
        AppStart.settle(300);

        // the picker's first cell is the camera; the camera writes its picture where it is told
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity picker = AppStart.open(MatisseActivity.class, pick);
        AppStart.settle(1500);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((android.support.v7.widget.RecyclerView) root.getChildAt(1)).getChildAt(0).performClick();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffe76f51);
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        for (int i = 0; i < 20 && !String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb_7"); i++) {
            AppStart.settle(500);
        }

        // the page's callback gets the picture's media id, which the stand-in serves
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String message = (String) new JSONTokener(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'))).nextValue();
        JSONObject picked = new JSONObject(new JSONObject(message).getString("responseData")).getJSONArray("list").getJSONObject(0);
        assertEquals("img", picked.getString("type"));
        java.awt.image.BufferedImage served = javax.imageio.ImageIO.read(
                new java.net.URL(server.BackendServer.start() + "/img/view/id/" + picked.getLong("")));
        assertEquals(80, served.getWidth());
        assertEquals(0xe76f51, served.getRGB(40, 30) & 0xffffff, 0x0a0a0a);
    }

    /** A video of the device, published from a topic's page: the upload grabs a frame as its cover. */
    @Test
    public void publishesAVideoWithItsFrameAsCoverIntoTheTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        File video = new File(app.getExternalFilesDir(null), "waves.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[4096]);
        DeviceMedia.ROWS.add(new Object[]{1L, "video/mp4", video.getPath(), video.length(), 320, 240, 8000L,
                System.currentTimeMillis() / 1000, "camera", "Camera"});
        // the device's decoder: the video's length and the frame it gives
        DataSource source = DataSource.toDataSource(video.getPath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff3a6ea5);
        ShadowMediaMetadataRetriever.addFrame(source, 1, frame);   // Robolectric's frame when no time is named

        Activity main = AppStart.launch(null);
        AppStart.logIn(main, "5550101", "mira-pass-1");
        List<PostDataBean> published = new ArrayList<>();
        LiveEventBus.get().with("publish_new_post", EventPublishNewPost.class)
                .observe((FragmentActivity) main, event -> published.add(event.postDataBean));
        cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity.startByTopicId(main, 2003);
        Activity topic = AppStart.next(cn.galbelor.zuiyouLite.ui.topic.TopicDetailActivity.class);
        topic.findViewById(R.id.topic_detail_publich).performClick();
        MediaSelectForPublishActivity picker = AppStart.next(MediaSelectForPublishActivity.class);
        android.support.v7.widget.RecyclerView grid = picker.findViewById(R.id.video_select_list);
        grid.getChildAt(0).performClick();
        picker.findViewById(R.id.next).performClick();

        // the topic came along: send publishes at once
        PostPublishActivity compose = AppStart.next(PostPublishActivity.class);
        ((EditText) compose.findViewById(R.id.publish_post_edit)).setText("Waves at the pier");
        compose.findViewById(R.id.publish_post_send).performClick();
        assertTrue(compose.isFinishing());
        for (int i = 0; i < 20 && published.isEmpty(); i++) AppStart.settle(500);

        PostDataBean post = published.get(0);
        assertEquals("Daily Life", post.topic.topicName);
        assertEquals(1, post.images.get(0).videoStatus);
        long cover = post.videoJsons.values().iterator().next().thumbId;
        java.awt.image.BufferedImage served = javax.imageio.ImageIO.read(
                new java.net.URL(server.BackendServer.start() + "/img/view/id/" + cover));
        assertEquals(0x3a6ea5, served.getRGB(160, 120) & 0xffffff, 0x0a0a0a);
        // the topic's page, still open below, turns to its new posts, the new one among them
        AppStart.settle(1500);
        List<String> onTopic = cn.galbelor.zuiyouLite.ui.commentlistofpost.PostCommentsJobsTest.texts(topic);
        assertTrue(onTopic.toString(), onTopic.contains("Waves at the pier"));
    }

    /**
     * The picker asks for the storage permission; while the system dialog shows, a configuration change recreates it.
     * The member's denial reaches the recreated picker: the settings dialog, whose cancel closes it.
     */
    @Test
    public void aDenialInThePermissionDialogReachesThePickerRecreatedMeanwhile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = AppStart.launch(null);
        main.findViewById(R.id.frag_follow_publish).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.create_post).performClick();
        ActivityController<MediaSelectForPublishActivity> picker =
                Robolectric.buildActivity(MediaSelectForPublishActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        // the system dialog is asked for by the picker's headless fragment, and answers to that fragment
        android.app.Fragment asking = picker.get().getFragmentManager().findFragmentByTag("cn.galbelor.aop.permission.request");
        Field who = android.app.Fragment.class.getDeclaredField("mWho");
        who.setAccessible(true);
        String answerTo = "@android:requestPermissions:" + who.get(asking);
        org.robolectric.shadows.ShadowActivity.IntentForResult dialog = shadowOf(picker.get()).getNextStartedActivityForResult();
        picker.recreate();

        // the member denies; the recreated picker gets the answer, then resumes
        shadowOf(picker.get()).internalCallDispatchActivityResult(answerTo, dialog.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        picker.pause().resume();
        android.app.AlertDialog settings = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings != null && settings.isShowing());
        settings.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(300);
        assertTrue(picker.get().isFinishing());
    }
}
