/*
 * Shows a full-screen, swipeable preview of the media items passed in the launching intent, with
 * one fragment per item, and lets the user share or download the item on screen. onCreate calls
 * initData, which reads the extras and builds the fragment list that PreviewPagerAdapter serves to
 * the pager, then initView, which wires the pager, the page indicator (dots or a count text) and
 * the save and share buttons. currentPosition is the shared index: onPageSelected updates it, and
 * the share sheet, back handling and enter animation all read it. exitPreview plays the current
 * fragment's exit animation on the first call and finishes on the next, and onDestroy evicts the
 * items' URLs from the image memory cache on a background executor.
 */
package cn.galbelor.zuiyouLite.ui.preview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.TextView;

import cn.jzvd.j;
import cn.jzvd.q;
import cn.galbelor.base.util.BitmapUtils;
import cn.galbelor.base.util.ClipboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.track.ViewTracker;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.common.action.ShareUtil;
import cn.galbelor.zuiyouLite.common.image.FrescoHelper;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.download.MediaDownloadManager;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.media.GifFragment;
import cn.galbelor.zuiyouLite.ui.media.GifVideoFragment;
import cn.galbelor.zuiyouLite.ui.media.ImageFragment;
import cn.galbelor.zuiyouLite.ui.media.VideoBrowseFragment;
import cn.galbelor.zuiyouLite.ui.preview.enitity.IThumbViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.ui.preview.pager.DragZoomFragment;
import cn.galbelor.zuiyouLite.ui.preview.pager.ImagePhotoFragment;
import cn.galbelor.zuiyouLite.ui.preview.wight.BezierBannerView;
import cn.galbelor.zuiyouLite.ui.preview.wight.PhotoViewPager;
import cn.galbelor.zuiyouLite.ui.preview.dragzoom.DragZoomBaseLayout;
import cn.galbelor.zuiyouLite.widget.RoundProgressBar;
import cn.galbelor.zuiyouLite.widget.bigImage.BigImageLoadListener;
import cn.galbelor.zuiyouLite.widget.dialog.BottomSheet;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.dialog.ShareOption;

import com.c.a.g;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.solvevio.components.log.LogcatWriter;
import com.solvevio.util.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class GPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private static final String ACTIVITY_TAG = "cn.galbelor.zuiyouLite.ui.preview.GPreviewActivity";
    private PhotoViewPager viewPager;
    /**
     * Holds one fragment per entry of imageInfos, in the same order, so index i in one list
     * matches index i in the other; onDestroy sets it to null.
     */
    private List<DragZoomFragment> fragments = new ArrayList<>();
    /**
     * Starts from the "position" extra (-1 when absent) and then follows onPageSelected.
     */
    private int currentPosition;
    /**
     * The first exitPreview call sets this, so the next call finishes at once instead of replaying
     * the exit animation.
     */
    private boolean backPressed = false;
    private List<IThumbViewInfo> imageInfos;
    private TextView countText;
    private BezierBannerView bezierBanner;
    private GPreviewBuilder.IndicatorType indicatorType;
    private boolean showIndicator = true; //是否显示文字或者小点
    /**
     * When true, initView hides the save and share buttons; the value it reads is the one assigned
     * last in initData.
     */
    private boolean shareEnabled = false;
    private boolean canShare;
    private View saveButton, shareButton;
    /**
     * Stays hidden until downloadVideo shows it.
     */
    private RoundProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Dark status bar mode is applied only when the helper reports support for this window.
        if (window != null && StatusBarHelper.getInstance().isSupported(window)) {
            StatusBarHelper.getInstance().setDarkMode(window, true);
        }
        g.a(this, new g.a_2() {
            @Override
            public void a() {
            }
        });
        // Turns off the system window animation so the fragment's own enter animation is the only
        // visible transition; finish does the same on exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // getLayoutId returns 0 here, which selects the default layout; a subclass can override it
        // to supply its own.
        if (getLayoutId() == 0) {
            setContentView(R.layout.activity_image_preview_photo);
        } else {
            setContentView(getLayoutId());
        }
        // Order matters: initView's adapter reads fragments and its indicator reads imageInfos and
        // indicatorType, all of which initData fills.
        initData();
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (j.g() && q.d() != null && q.d().currentState != 5) {
            q.g();
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter and page listeners and drops the view so the pager no longer refers
        // to this activity's fragments.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.clearOnPageChangeListeners();
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        ViewTracker.getInstance().flush();
        super.onDestroy();

        // Runs on the pipeline's background executor after super.onDestroy; imageInfos is still
        // set at that point, and items with a null or empty URL are skipped.
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                if (imageInfos != null && imageInfos.size() > 0) {
                    final com.facebook.imagepipeline.core.ImagePipeline pipeline = Fresco.getImagePipeline();
                    for (IThumbViewInfo imagePath : imageInfos) {
                        if (!TextUtils.isEmpty(imagePath.getUrl())) {
                            pipeline.evictFromMemoryCache(Uri.parse(imagePath.getUrl()));
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        indicatorType = (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra("type");
        // A missing "position" extra yields -1, which the range check in onGlobalLayout skips.
        currentPosition = getIntent().getIntExtra("position", -1);
        imageInfos = getIntent().getParcelableArrayListExtra("imagePaths");
        showIndicator = getIntent().getBooleanExtra("isShow", true);
        canShare = getIntent().getBooleanExtra("canShare", true);
        int duration = getIntent().getIntExtra("duration", 300);
        try {
            // Set through a static call before any fragment is built; the default is 300 when the
            // extra is absent.
            DragZoomBaseLayout.setDuration(duration);
            Class clazz = (Class) getIntent().getSerializableExtra("className");
            //clazz为用户自定义的PhotoView（继承ImagePhotoFragment即可）
            initFragments(imageInfos, currentPosition, clazz);
        } catch (Exception e) {
            // Any exception while building with the custom class falls back to rebuilding with
            // ImagePhotoFragment.
            initFragments(imageInfos, currentPosition, ImagePhotoFragment.class);
        }
        //分享入口处理
        // 审核模式不显示分享
        shareEnabled = getIntent().getBooleanExtra("isAudit", false) || !canShare;
    }

    /**
     * Picks a fragment type per item in a fixed priority: GIF-as-MP4, then long photo, video, GIF,
     * and otherwise the given photo class. Only the item at currentPosition receives true for the
     * second argument. Each item is cast to ImageViewInfo, so any other IThumbViewInfo
     * implementation throws ClassCastException. A null list finishes the activity.
     */
    protected void initFragments(List<IThumbViewInfo> infoList, int currentPosition, Class<? extends ImagePhotoFragment> imagePhotoFragment) {
        if (infoList != null) {
            int size = infoList.size();
            boolean isSingleFling = getIntent().getBooleanExtra("isSingleFling", false);
            boolean isDrag = getIntent().getBooleanExtra("isDrag", false);
            int videoNum = 0;
            for (int i = 0; i < size; i++) {
                IThumbViewInfo info = infoList.get(i);
                ImageViewInfo imageViewInfo = (ImageViewInfo) info;
                // An item that matches several checks gets the fragment of the first one that
                // matches.
                if (imageViewInfo.imageIsGifMp4()) {
                    fragments.add(GifVideoFragment.newInstance(imageViewInfo, currentPosition == i, isSingleFling, isDrag));
                } else if (imageViewInfo.isLongPhoto()) {
                    fragments.add(ImageFragment.newInstance(imageViewInfo, currentPosition == i, isSingleFling, isDrag));
                } else if (imageViewInfo.imageIsVideo()) {
                    fragments.add(VideoBrowseFragment.newInstance(imageViewInfo, currentPosition == i, isSingleFling, isDrag));
                    videoNum++;
                } else if (imageViewInfo.imageIsGif()) {
                    // GifFragment receives none of the position, fling or drag flags.
                    fragments.add(GifFragment.newInstance(imageViewInfo));
                } else {
                    fragments.add(ImagePhotoFragment.create(imagePhotoFragment, imageViewInfo, currentPosition == i, isSingleFling, isDrag));
                }
            }
            // Example: [video, video] gives videoNum 2 == size, which sets the flag true; [video,
            // photo] sets it false. An empty list gives 0 == 0, which sets it true.
            if (videoNum == size) {
                shareEnabled = true;
            }else{
                shareEnabled = false;
            }
        } else {
            finish();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void initView() {
        viewPager = (PhotoViewPager) findViewById(R.id.viewPager);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // onPageSelected is called by hand because this activity is not yet a page listener.
        // countText is still null here, so this call sets only the position and resets zoom.
        viewPager.setCurrentItem(currentPosition);
        onPageSelected(currentPosition);
        // Keeps up to three pages on each side alive, so nearby pages are not rebuilt while
        // swiping.
        viewPager.setOffscreenPageLimit(3);

        bezierBanner = (BezierBannerView) findViewById(R.id.bezierBannerView);
        countText = (TextView) findViewById(R.id.ltAddDot);
        saveButton = findViewById(R.id.btn_save);
        shareButton = findViewById(R.id.btn_share);
        if (shareEnabled) {
            if (saveButton != null && shareButton != null){
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
            }
        } else {
            if (saveButton != null && shareButton != null) {
                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
            }
        }
        progressBar = (RoundProgressBar)findViewById(R.id.top_progress);

        // Only text mode registers this activity as a page listener, so in dot mode onPageSelected
        // runs only from the call above. In text mode the count is 1-based: at position 2 of 5, it
        // formats 3 and 5.
        if (indicatorType == GPreviewBuilder.IndicatorType.Dot) {
            bezierBanner.setVisibility(View.VISIBLE);
            bezierBanner.attachToViewPager(viewPager);
        } else {
            if (imageInfos != null && !imageInfos.isEmpty()) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(getString(R.string.string_count, currentPosition + 1, imageInfos.size()));
                viewPager.addOnPageChangeListener(this);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
        // A single item with the "isShow" extra false hides both indicators.
        if (fragments.size() == 1 && !showIndicator) {
            bezierBanner.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        }

        // Waits for the first layout so the fragment's views have real sizes before animating; the
        // listener removes itself so it fires once.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (currentPosition < fragments.size() && currentPosition >=0) {
                    fragments.get(currentPosition).playEnterAnimation();
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareSheet();
            }
        });
        // Hides the count text for a null or one-item list, even when showIndicator is true.
        if (imageInfos == null || imageInfos.size() == 1){
            countText.setVisibility(View.GONE);
        }
    }

    /**
     * The click listener reads currentPosition when an option is tapped, not when the sheet opens.
     * The sheet is shown only if the current item and its server bean are non-null.
     */
    private void showShareSheet() {
        BottomSheet shareSheet = new BottomSheet(this);
        boolean singleImage = imageInfos.size() == 1;
        shareSheet.addOptions(ShareOption.buildShareOptions(singleImage, true));
        shareSheet.setOnItemClickListener(new BottomSheet.OnItemClickListener() {
            @Override
            public void onClick(int id) {

                // Ids 1–6 share the post, 7 copies the post link and 1004 copies the media URL.
                // Only negative ids stop here; every other id, including share and copy, continues
                // to the download below.
                IThumbViewInfo thumbViewInfo = imageInfos.get(currentPosition);
                switch (id) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        ShareUtil.sharePostById(id, GPreviewActivity.this, thumbViewInfo.getPostId(), imageInfos.size());
                        break;
                    case 7:
                        ClipboardUtil.copyText(ApiHelper.buildPostUrlById(thumbViewInfo.getPostId()));
                        ToastUtil.show(StringRes.getString3(R.string.common_str_1066));
                        break;
                }
                // Both url and thumbViewInfo come from the page that is current when the option is
                // tapped.
                final String url = imageInfos.get(currentPosition).getUrl();
                if (id == 1004) {
                    ClipboardUtil.copyText(url);
                    ToastUtil.show(StringRes.getString3(R.string.common_str_1062));
                }
                if (id < 0) {
                    return;
                }
                // Only ImageViewInfo items download: video beans go to downloadVideo, and
                // everything else fetches the encoded image.
                if (thumbViewInfo instanceof ImageViewInfo) {
                    //下载图片
                    final String thumbUrl = thumbViewInfo.getThumbUrl();

                    final ImageDownloadResult result = new ImageDownloadResult();
                    if (!thumbViewInfo.getServerImageBean().imageIsVideo()) {
                        //图片下载
                        ProgressHub.show(GPreviewActivity.this);
                        // The listener's callbacks run on the pipeline's background executor, so
                        // each UI step is posted back to the main thread.
                        Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromUri(url), true).subscribe(new BigImageLoadListener(Uri.parse(url)) {
                            @Override
                            protected void onProgress(int progress) {
                                //进度
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {

                                    }
                                });
                            }

                            @Override
                            protected void onSuccess(final File imageFile) {
                                // File access and bitmap decoding stay on the background thread;
                                // only dismissing the progress hub is posted to the main thread.
                                result.cachedFile = FrescoHelper.getCachedFile(ImageRequest.fromUri(thumbUrl));
                                result.downloadedFile = imageFile;
                                result.thumbnail = BitmapUtils.decodeSampledBitmap(result.cachedFile.getAbsolutePath(), 100, 100);
                                //完成
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        ProgressHub.dismiss(GPreviewActivity.this);
                                    }
                                });
                            }

                            @Override
                            protected void onFail(final Throwable e) {
                                //失败
                                LogcatWriter.error(e);
                                // Logs the failure first, then dismisses the hub and shows the
                                // error message on the main thread.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                    @Override
                                    public void call() {
                                        ProgressHub.dismiss(GPreviewActivity.this);
                                        ToastUtil.show(e.getMessage());
                                    }
                                });
                            }
                        }, AppStore.getImagePipeline().forBackgroundTasks());
                    } else {
                        downloadVideo(thumbViewInfo.getServerImageBean());
                    }
                }
            }
        });
        IThumbViewInfo thumbViewInfo = imageInfos.get(currentPosition);
        if (thumbViewInfo == null || thumbViewInfo.getServerImageBean() == null) {
            return;
        }

        shareSheet.show();
    }

    /**
     * Takes the index from the pager rather than currentPosition; when that index is past the end
     * of imageInfos, it finishes without an animation.
     */
    public void exitPreview() {
        if (backPressed) {
            finish();
            return;
        }
        backPressed = true;
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < imageInfos.size()) {
            DragZoomFragment fragment = fragments.get(currentItem);
            // Only one indicator is hidden: the count text if that view was found, otherwise the
            // dot banner.
            if (countText != null) {
                countText.setVisibility(View.GONE);
            } else {
                bezierBanner.setVisibility(View.GONE);
            }
            fragment.playExitAnimation();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Overridden so every exit path, including the second exitPreview call, skips the system
        // transition.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // A current item that is a plain GIF closes at once without an exit animation; every other
        // item goes through exitPreview. Items are cast to ImageViewInfo here too.
        if (imageInfos != null && imageInfos.size() > currentPosition &&
                ((ImageViewInfo) imageInfos.get(currentPosition)).imageIsGif()) {
            finish();
        } else {
            exitPreview();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (countText != null) {
            // Example: position 0 with 4 items formats the values 1 and 4.
            countText.setText(getString(R.string.string_count, position + 1, imageInfos.size()));
        }
        currentPosition = position;
        viewPager.setCurrentItem(currentPosition, true);
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (DragZoomFragment fragment : fragments) {
            fragment.resetZoom();
        }
        if (position >= 0 && position < imageInfos.size()) {
            imageInfos.get(position).getServerImageBean();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Filled in onSuccess with the downloaded original, the cached thumbnail file and a thumbnail
     * decoded from it.
     */
    class ImageDownloadResult {
        File downloadedFile;
        File cachedFile;
        Bitmap thumbnail;
    }

    /**
     * Serves the activity's fragments list directly, so page i is fragments.get(i). getCount
     * returns 0 once onDestroy has nulled the list.
     */
    private class PreviewPagerAdapter extends FragmentPagerAdapter {

        PreviewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public DragZoomFragment getFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    private void saveImage() {


    }

    private void downloadVideo(ServerImageBean bean) {
        progressBar.setMax(100);
        progressBar.setVisibility(View.VISIBLE);
        // The download starts only when the bean has a video with a non-empty urlWithWM; otherwise
        // a toast is shown instead.
        if (bean != null && bean.videoBean != null && !TextUtils.isEmpty(bean.videoBean.urlWithWM)) {
            MediaDownloadManager.downloadImage(bean);
            return;
        }
        ToastUtil.show(StringRes.getString3(R.string.common_str_1072));
    }

    /**
     * Subclasses override this with a layout resource; 0 selects activity_image_preview_photo in
     * onCreate.
     */
    public int getLayoutId() {
        return 0;
    }
}
