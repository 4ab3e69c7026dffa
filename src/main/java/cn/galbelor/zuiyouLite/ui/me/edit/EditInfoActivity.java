/*
 * Lets the signed-in member edit nickname, signature, gender, birthday and avatar, then sends all
 * of them to the account API in a single update. init loads the stored member info, sets up
 * length-limited inputs, copies the stored values into the form and fetches the preset avatars.
 * Each edit calls updateDoneButton, which compares the form with the stored member info and makes
 * saving possible only when something differs. A custom avatar is captured or picked into
 * captureFile, cropped into cropFile, uploaded, and the returned id becomes the pending avatarId.
 * Saving copies the server's reply back into the member info, posts an event and closes the
 * screen.
 */
package cn.galbelor.zuiyouLite.ui.me.edit;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.melsania.image.crop.CropLauncher;
import cn.galbelor.aop.permission.PermissionHelper;
import cn.galbelor.aop.permission.PermissionItem;
import cn.galbelor.aop.permission.PermissionCallback;
import cn.galbelor.base.BaseApplication;
import cn.galbelor.base.util.KeyboardUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ImageUtils;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.ApiHelper;
import cn.galbelor.zuiyouLite.api.account.AccountApi;
import cn.galbelor.zuiyouLite.report.ErrorReporter;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.common.network.custom.exception.ClientErrorException;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.member.MemberInfoBean;
import cn.galbelor.zuiyouLite.event.TimeEvent;
import cn.galbelor.zuiyouLite.json.account.UpdateJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.base.BaseActivity;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;
import cn.galbelor.zuiyouLite.upload.DelegatingUploader;
import cn.galbelor.zuiyouLite.upload.callback.UploadCallback;
import cn.galbelor.zuiyouLite.util.CollectionUtils;
import cn.galbelor.zuiyouLite.util.TimeUtil;
import cn.galbelor.zuiyouLite.widget.AvatarView;
import cn.galbelor.zuiyouLite.widget.dialog.EditSheet;
import cn.galbelor.zuiyouLite.widget.dialog.ProgressHub;
import cn.galbelor.zuiyouLite.widget.dialog.BottomSheet;
import cn.galbelor.zuiyouLite.widget.dialog.ShareOption;
import cn.galbelor.zuiyouLite.widget.filter.LengthFilter;
import cn.galbelor.zuiyouLite.widget.toolbar.CommonNavBar;

import com.solvevio.analytics.adjust.AdjustEvents;
import com.solvevio.util.StatusBarHelper;
import com.solvevio.json.JsonHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditInfoActivity extends BaseActivity {

    /**
     * Minimum hidden height, in pixels converted from 150dp, that counts as the soft keyboard
     * being open.
     */
    private static final int KEYBOARD_HEIGHT_THRESHOLD = DensityUtil.dpToPx(150F);
    @BindView(R.id.rootView)
    View rootView;


    /**
     * Launches the screen with a plain intent that carries no extras; all data comes from the
     * account manager in init.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, EditInfoActivity.class);
        context.startActivity(i);
    }

    @BindView(R.id.nav_bar)
    protected CommonNavBar mNavbar;
    @BindView(R.id.nick)
    protected AppCompatEditText mNick;
    @BindView(R.id.sign_layout)
    protected LinearLayout sign_layout;
    @BindView(R.id.edit_profile_female)
    protected AppCompatTextView mFemale;
    @BindView(R.id.edit_profile_male)
    protected AppCompatTextView mMale;
    @BindView(R.id.save)
    protected AppCompatTextView mSave;
    @BindView(R.id.tv_sign_title)
    protected AppCompatTextView sign_title;
    @BindView(R.id.donebutton)
    protected AppCompatTextView doneButton;

    @BindView(R.id.nick_size)
    AppCompatTextView nick_size;
    @BindView(R.id.sign)
    AppCompatEditText mSign;
    @BindView(R.id.sign_size)
    AppCompatTextView sign_size;
    @BindView(R.id.birth)
    AppCompatTextView birthday;
    @BindView(R.id.avatar)
    AvatarView avatar;


    /**
     * Pending avatar id, sent on save; it starts as the stored id and changes when a preset is
     * chosen or an upload succeeds.
     */
    protected long avatarId;
    /**
     * Pending birthday in seconds since the epoch, not milliseconds; the picker multiplies it by
     * 1000 before use.
     */
    protected long birthTimestamp;

    private MemberInfoBean memberInfo;
    private AccountApi accountApi;

    /**
     * Preset avatars filled asynchronously by loadAvatarList; until that request answers, the
     * chooser offers only the upload option.
     */
    private List<IdNamePair> avatarList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        init();
    }


    /**
     * The listener is removed before it is added so repeated resumes never register it twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (rootView!=null&&rootView.getViewTreeObserver()!=null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }
    /**
     * Detaches the keyboard listener while the screen is not in the foreground; onResume attaches
     * it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (rootView!=null&&rootView.getViewTreeObserver()!=null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Removes the last crop output; after the crop fallback in startCrop this is the capture file
     * itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cropFile != null) {
            //noinspection ResultOfMethodCallIgnored
            cropFile.delete();
        }
    }

    /**
     * Written only by the global layout listener.
     */
    private boolean keyboardShowing;
    /**
     * Shared scratch file: the camera writes into it, picked gallery images are copied into it,
     * and both are then cropped from it.
     */
    private File captureFile;
    /**
     * Tracks keyboard visibility on every layout pass and stores only real transitions.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (rootView == null) {
                return;
            }
            boolean isKeyboardShowing;

            // When the root fits system windows, the keyboard shows up as bottom padding;
            // otherwise it shows up as the root view being shorter than the window's root view.
            if (ViewCompat.getFitsSystemWindows(rootView) && rootView.getPaddingBottom() > 0) {
                isKeyboardShowing = rootView.getPaddingBottom() > KEYBOARD_HEIGHT_THRESHOLD;
            } else {
                // Example: a window root 2000 px tall with this view at 1200 px leaves 800 px
                // hidden, which exceeds the 150dp threshold (450 px at density 3), so the keyboard
                // counts as shown.
                int rootInvisibleHeight = rootView.getRootView().getHeight() - rootView.getHeight();
                isKeyboardShowing = rootInvisibleHeight > KEYBOARD_HEIGHT_THRESHOLD;
            }
            // Returns early when the state has not changed, so only actual transitions overwrite
            // keyboardShowing.
            if (keyboardShowing == isKeyboardShowing) {
                return;
            }
            keyboardShowing = isKeyboardShowing;
        }
    };

    /**
     * The order matters: memberInfo must be set before bindMemberInfo, because its setText calls
     * fire the text watchers and those call updateDoneButton, which reads memberInfo.
     */
    private void init() {
        memberInfo = AppStore.getAccountManager().getMemberInfo();
        // Without stored member info there is nothing to edit, so the screen closes before any
        // view is touched.
        if (memberInfo == null) {
            finish();
            return;
        }
        accountApi = new AccountApi();
        keyboardShowing = false;
        captureFile = new File(AppStore.getPathManager().getAvatarCapturePath());
        initInputs();
        bindMemberInfo();
        loadAvatarList();
        updateDoneButton();
    }

    /**
     * Sets length limits and live counters. The first setText runs before the watcher is attached,
     * so it does not update the counter; the later setText in bindMemberInfo does.
     */
    private void initInputs() {
        if (memberInfo == null) {
            return;
        }
        avatar.setAvatarById(memberInfo.avatarId);
        mNick.setText(memberInfo.nickName);
        // Caps the nickname at 20 characters and passes the tip text to the filter; the counter
        // below uses the same limit.
        mNick.setFilters(new InputFilter[]{new LengthFilter(20, getResources().getString(R.string.nick_length_limit_tip))});
        mNick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: after typing "abc" the counter reads "3/20".
                nick_size.setText(s.length() + "/20");
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSign.setFilters(new InputFilter[]{new LengthFilter(200, getResources().getString(R.string.sign_length_limit_tip))});
        mSign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sign_size.setText(s.length() + "/200");
                updateDoneButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Seeds the pending avatarId and birthTimestamp from the stored values, so an untouched form
     * compares equal in updateDoneButton.
     */
    private void bindMemberInfo() {
        if (memberInfo == null) {
            return;
        }

        birthTimestamp = memberInfo.birthTimestamp;
        avatarId = memberInfo.avatarId;
        avatar.setAvatarById(memberInfo.avatarId);

        // Empty stored strings leave the field as it is.
        if (!TextUtils.isEmpty(memberInfo.nickName))
            mNick.setText(memberInfo.nickName);
        if (!TextUtils.isEmpty(memberInfo.userSign)) {
            mSign.setText(memberInfo.userSign);
        }

        // A zero birthday means none is stored, and the label keeps its layout default.
        if (memberInfo.birthTimestamp != 0) {
            birthday.setText(TimeUtil.formatDate(memberInfo.birthTimestamp));
        }

        // Stored gender 1 selects male and 2 selects female; 0 clears both, and any other value
        // leaves the selection unchanged.
        switch (memberInfo.gender) {
            case 0:
                mMale.setSelected(false);
                mFemale.setSelected(false);
                break;
            case 1:
                mMale.setSelected(true);
                mFemale.setSelected(false);
                break;
            case 2:
                mFemale.setSelected(true);
                mMale.setSelected(false);
                break;
        }
    }

    /**
     * Single click handler for the five bound views, routed by view id.
     */
    @OnClick({R.id.save, R.id.edit_profile_male, R.id.edit_profile_female, R.id.edit_profile_avatar, R.id.birth})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_profile_male:
                mMale.setSelected(true);
                mFemale.setSelected(false);
                updateDoneButton();
                break;
            case R.id.edit_profile_female:
                mFemale.setSelected(true);
                mMale.setSelected(false);
                updateDoneButton();
                break;
            case R.id.save:
                save();
                break;
            case R.id.edit_profile_avatar:
                showAvatarChooser();
                break;

            case R.id.birth:
                showBirthdayPicker();
                break;
        }
    }


    /**
     * Output URI passed to the camera and gallery intents; set on every avatar action from
     * captureFile.
     */
    Uri photoUri;

    /**
     * Asks for storage and camera permissions, with a route to the settings screen if denied, and
     * only then offers the avatar action sheet.
     */
    private void checkPermissionAndPick() {
        final PermissionItem permissionItem = new PermissionItem(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        );
        permissionItem.runIgnorePermission = false;
        permissionItem.settingText = StringRes.getString(R.string.common_str_1057);
        permissionItem.deniedMessage = StringRes.getString(R.string.common_str_1070);
        permissionItem.needGotoSetting = true;
        PermissionHelper
                .with(this)
                .request(permissionItem, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        KeyboardUtil.hideKeyboard(EditInfoActivity.this);
                        EditSheet sheet = new EditSheet(EditInfoActivity.this, new EditSheet.ActionListener() {
                            @Override
                            public void onActionSelected(int actionId) {
                                handleAvatarAction(actionId);
                            }
                        }, StringRes.getString(R.string.editinfoactivity_1002));

                        // The action ids 41 and 43 are reused as the request codes in
                        // handleAvatarAction and onActivityResult.
                        sheet.addItem(StringRes.getString(R.string.editinfoactivity_1003), 41, false);
                        sheet.addItem(StringRes.getString(R.string.editinfoactivity_1004), 43, false);
                        // The preview option depends on the saved avatar id, not the pending one,
                        // so it appears only when the account already has an avatar.
                        if (memberInfo.avatarId > 0) {
                            sheet.addItem(StringRes.getString(R.string.editinfoactivity_1005), 101, true);
                        }
                        sheet.show();
                    }

                    @Override
                    public void permissionDenied() {
                        ToastUtil.show(StringRes.getString(R.string.common_str_1070));
                    }
                });
    }

    /**
     * Handles the sheet choice: 41 launches the camera, 43 launches the gallery picker, and 101
     * opens a full-screen preview of the saved avatar.
     */
    private void handleAvatarAction(int actionId) {
        photoUri = Uri.fromFile(captureFile);
        switch (actionId) {
            case 41: {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // From Android N, file URIs handed to another app are rejected, so the camera gets
                // a FileProvider content URI for the same capture file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    photoUri = FileProvider.getUriForFile(
                            BaseApplication.getAppContext(),
                            "com.cocofun.in.fileprovider",
                            new File(captureFile.getAbsolutePath())
                    );
                }
                i.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                PackageManager pm = getPackageManager();
                // On devices without a camera the intent is not launched and nothing happens.
                boolean cameraSupport = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
                if (cameraSupport) {
                    startActivityForResult(i, 41);
                }
            }
            break;
            case 43:
                // No activity may handle ACTION_PICK, so the launch is guarded and a toast is
                // shown instead.
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                choosePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                try {
                    startActivityForResult(choosePictureIntent, 43);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(StringRes.getString(R.string.common_str_1017));
                }

                break;
            // Builds the start rectangle for the preview animation from the avatar's on-screen
            // bounds.
            case 101: {
                Rect rect = new Rect();
                avatar.getGlobalVisibleRect(rect);
                int statusBarHeight = 0;

                Window window = getWindow();


                if (StatusBarHelper.getInstance().hasStatusBar(window)) {
                    statusBarHeight = StatusBarHelper.getInstance().getStatusBarRect(window).height();
                }
                // Shifts the rectangle so it is measured from below the status bar; for example, a
                // global top of 300 px with a 72 px status bar becomes 228.
                rect.top = rect.top - statusBarHeight;

                ImageViewInfo imageViewInfo = new ImageViewInfo(buildServerImage(), rect, "post");
                imageViewInfo.setPostId(memberInfo.id);
                imageViewInfo.setOwnerType(1);
                List<ImageViewInfo> imageViewInfoList = new ArrayList<>();
                imageViewInfoList.add(imageViewInfo);
                GPreviewBuilder.from(this)
                        .setData(imageViewInfoList)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
            break;

        }
    }

    /**
     * Describes the saved avatar as a server image for the preview; the id falls back to 0 when
     * there is no member info.
     */
    private ServerImageBean buildServerImage() {
        ServerImageBean serverImageBean = new ServerImageBean();
        serverImageBean.id = memberInfo == null ? 0 : memberInfo.avatarId;
        serverImageBean.videoStatus = 0;
        serverImageBean.mp4Id = 0;
        serverImageBean.fmt = "";
        serverImageBean.width = 12;
        serverImageBean.height = 12;
        return serverImageBean;
    }

    /**
     * Opens a date picker limited to the range 1971-01-01 through the end of 2006, starting at the
     * pending birthday when it lies in that range.
     */
    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(birthTimestamp * 1000L);
        Calendar max = Calendar.getInstance(TimeZone.getDefault());

        // Calendar.set with six fields does not clear milliseconds, so both bounds still carry the
        // current millisecond until they are truncated below.
        max.set(2007, 0, 1, 0, 0, 0);
        Calendar min = Calendar.getInstance(TimeZone.getDefault());
        min.set(1971, 0, 1, 0, 0, 0);
        // Truncating to whole seconds and subtracting 1 makes the upper bound the last millisecond
        // of 2006-12-31; for example, ...00:00:00.437 becomes 2006-12-31 23:59:59.999.
        long maxms = max.getTimeInMillis() / 1000 * 1000 - 1;
        long minms = min.getTimeInMillis() / 1000 * 1000;
        // Example: an unset birthday of 0 is 1970-01-01, which is before the 1971 lower bound, so
        // the picker opens on the default date.
        boolean lessThanMax = birthTimestamp * 1000L <= maxms;
        boolean largeThanMin = birthTimestamp * 1000L >= minms;
        if (lessThanMax && largeThanMin) {
            calendar.setTimeInMillis(birthTimestamp * 1000L);
        } else {
            // Default starting date when the stored value is outside the allowed range.
            calendar.set(1995, 0, 1, 0, 0, 0);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerTheme, (view, year, month, dayOfMonth) -> {
            // Only the date changes here; the time of day already in the calendar is kept, and the
            // result is turned back into seconds.
            calendar.set(year, month, dayOfMonth);

            birthTimestamp = calendar.getTimeInMillis() / 1000L;
            // The label is updated only for non-negative timestamps, but the value is tracked and
            // compared in every case.
            if (birthTimestamp >= 0) {
                birthday.setText(TimeUtil.formatDate(birthTimestamp));
            }
            AdjustEvents.trackUserAge(birthTimestamp);
            updateDoneButton();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(maxms);
        datePickerDialog.getDatePicker().setMinDate(minms);
        datePickerDialog.show();
    }

    /**
     * Current crop output. It gets a new name for each crop and is deleted when replaced, when a
     * preset avatar is chosen, and in onDestroy.
     */
    File cropFile;

    /**
     * Cancelled or failed results are ignored. Camera and gallery results go on to cropping, and
     * crop results go on to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The camera has already written the photo into captureFile through EXTRA_OUTPUT.
            case 41:
                startCrop(captureFile);
                break;
            // The gallery result holds only a reference, so it is first copied into captureFile.
            case 43:
                handlePickedImage(data);
                break;
            // Results under 69 and 70 are handled the same way; 70 is the code passed to the
            // fallback launcher in startCrop.
            case 69:
            case 70:
                if (cropFile != null && cropFile.exists()) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.path = cropFile.getAbsolutePath();
                    localMedia.type = 2;
                    ProgressHub.show(this);
                    new DelegatingUploader().upload(
                            Collections.singletonList(localMedia),
                            null, null, new UploadCallback() {

                                @Override
                                public void onSuccess(List<Long> list, List<Long> list1, ArrayList<LocalMedia> list2) {
                                    ProgressHub.dismiss(EditInfoActivity.this);
                                    // An empty id list leaves the pending avatar unchanged;
                                    // otherwise the first id of the second list becomes the new
                                    // avatarId.
                                    if (CollectionUtils.isEmpty(list1)) {
                                        return;
                                    }

                                    avatarId = list1.get(0);
                                    avatar.setAvatarById(avatarId);
                                    updateDoneButton();
                                }

                                @Override
                                public void onFailure(Throwable th) {
                                    ErrorReporter.report(th);
                                    ProgressHub.dismiss(EditInfoActivity.this);
                                }
                            }
                    );
                }
                break;
        }
    }

    /**
     * A null result intent is ignored; cropping starts only if ImageUtils reports that the picked
     * image was saved into captureFile.
     */
    private void handlePickedImage(Intent data) {
        if (data == null) {
            return;
        }

        if (ImageUtils.savePickedImage(data, getContentResolver(), 800, captureFile)) {
            startCrop(captureFile);
        }
    }


    /**
     * Starts the crop of the given file into a new output file. If neither launcher works, the
     * uncropped file is used as the avatar preview.
     */
    private void startCrop(File file) {
        if (cropFile != null) {
            cropFile.delete();
        }
        // Appending the current millisecond time gives each crop its own output next to the source
        // file.
        cropFile = new File(file.getPath() + "." + System.currentTimeMillis());
        Uri outputURI = Uri.fromFile(cropFile);
        Uri inputURI = Uri.fromFile(file);

        // Uri.fromFile yields a file-scheme URI, which is absolute, so this guard passes for any
        // File.
        if (inputURI != null && inputURI.isAbsolute()) {
            try {
                CropLauncher.startCrop(this, inputURI, outputURI, StringRes.getString(R.string.editinfoactivity_1009));
            } catch (Exception e) {
                try {
                    // Second attempt through the request-code variant, whose result arrives in
                    // onActivityResult as 70.
                    CropLauncher.startCropForResult(this, inputURI, outputURI, 70);
                } catch (Exception e2) {
                    // cropping unavailable: use the original image directly
                    cropFile = file;
                    // Shows the uncropped image locally only; no upload runs on this path, so
                    // avatarId is not changed.
                    avatar.getAvatar().setImagePath(file.getAbsolutePath());
                    updateDoneButton();
                }
            }
        }
    }


    /**
     * Builds the avatar sheet: position 0 is upload, and each preset i sits at position i + 1,
     * marked when its id equals the pending avatarId.
     */
    private void showAvatarChooser() {
        ArrayList<ShareOption> shareOptions = new ArrayList<>();
        shareOptions.add(new ShareOption(R.drawable.ic_profile_head_photo, StringRes.getString(R.string.upload), 0)); // 上传图片
        for (int i = 0; i < avatarList.size(); i++) {
            IdNamePair item = avatarList.get(i);
            Uri uri = Uri.parse(ApiHelper.buildUrl("/account/avatar/id/", item.id, null));
            shareOptions.add(new ShareOption(uri, item.name, i + 1, avatarId == item.id));
        }

        BottomSheet bottomSheet = new BottomSheet(this);
        bottomSheet.addOptions(shareOptions);
        bottomSheet.setOnItemClickListener(new BottomSheet.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Upload goes through the permission request before the camera or gallery sheet
                // appears.
                if (position == 0) {
                    checkPermissionAndPick();
                } else {
                    // Bounds check before mapping the sheet position back to a list index.
                    if (position - 1 < avatarList.size()) {
                        IdNamePair item = avatarList.get(position - 1);
                        avatarId = item.id;
                        String url = ApiHelper.buildUrl("/account/avatar/id/", item.id, null);
                        avatar.getAvatar().setImageURI(url);
                    }
                    // A preset replaces any cropped image, so its file is deleted.
                    if (cropFile != null && cropFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        cropFile.delete();
                    }
                    updateDoneButton();
                }
            }
        });
        bottomSheet.show();
    }

    private void save() {
        saveProfile();
    }

    /**
     * Sends every field, changed or not, in one request. The gender mapping matches
     * updateDoneButton: male 1, female 2, neither 0.
     */
    private void saveProfile() {
        int gender;
        if (mMale.isSelected()) {
            gender = 1;
        } else if (mFemale.isSelected()) {
            gender = 2;
        } else {
            gender = 0;
        }
        String userSign = mSign.getText().toString();
        ProgressHub.show(this);
        //gender 生日 头像 昵称
        accountApi.updateInfo(mNick.getText().toString(), avatarId, gender, userSign, birthTimestamp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((UpdateJson updateJson) -> {
                    ProgressHub.dismiss(EditInfoActivity.this);
                    memberInfo.nickName = updateJson.member.nickName;
                    memberInfo.avatarId = updateJson.member.avatarId;
                    memberInfo.birthTimestamp = updateJson.member.birthTimestamp;
                    memberInfo.userSign = updateJson.member.userSign;
                    memberInfo.gender = updateJson.member.gender;

                    // Tells listeners that this member's profile changed, using the member id.
                    EventBus.getDefault().post(new TimeEvent(memberInfo.id));

                    ToastUtil.show(StringRes.getString(R.string.successfully_edited));
                    ProgressHub.dismiss(EditInfoActivity.this);
                    // onSaveFinished runs after finish() has been called and receives the gender
                    // that was sent.
                    finish();
                    onSaveFinished(gender);
                }, throwable -> {
                    // Client errors show the server's message; any other failure shows a generic
                    // message.
                    if (throwable instanceof ClientErrorException) {
                        ToastUtil.show(throwable.getMessage());
                    } else {
                        ToastUtil.show(StringRes.getString(R.string.editinfoactivity_1007));
                    }
                    ProgressHub.dismiss(EditInfoActivity.this);
                });
    }

    /**
     * Fetches the preset avatars in the background and appends them on the main thread; a failed
     * request leaves the list empty without notice.
     */
    private void loadAvatarList() {
        accountApi.fetchDefaultIcons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        JSONObject jsonObject = (JSONObject) o;
                        JSONArray list = jsonObject.optJSONArray("list");
                        // Each entry is parsed on its own, so one malformed item is skipped
                        // without dropping the rest.
                        for (int i = 0; i < list.length(); i++) {
                            try {
                                IdNamePair item = JsonHelper.fromJson(list.getJSONObject(i).toString(), IdNamePair.class);
                                avatarList.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Hook called after a successful save with the gender sent; empty here, so subclasses may
     * override it.
     */
    protected void onSaveFinished(int gender) {

    }

    /**
     * Recomputes whether the form differs from the stored member info and styles both the done
     * button and the save button to match.
     */
    private void updateDoneButton() {
        int gender = 0;
        if (mMale.isSelected()) {
            gender = 1;
        } else if (mFemale.isSelected()) {
            gender = 2;
        }
        String userSign = mSign.getText().toString();
        String nickName = mNick.getText().toString();
        // A pending id of 0 never counts as an avatar change.
        boolean avatarChanged = avatarId != memberInfo.avatarId && avatarId != 0;
        boolean genderChanged = gender != memberInfo.gender;
        // A null stored signature never equals the field text, so the signature then counts as
        // changed even when the field is empty.
        boolean signChanged = !userSign.equals(memberInfo.userSign);
        boolean birthdayChanged = (birthTimestamp != memberInfo.birthTimestamp);
        boolean nicknameChanged = !nickName.equals(memberInfo.nickName);

        boolean changed = avatarChanged || genderChanged || signChanged || birthdayChanged || nicknameChanged;

        if (changed) {
            doneButton.setBackgroundResource(R.drawable.bg_common_enable);
            doneButton.setTextColor(getResources().getColor(R.color.CO_T15));
        } else {
            doneButton.setBackgroundResource(R.drawable.bg_common_disable);
            doneButton.setTextColor(getResources().getColor(R.color.CO_T11));
        }

        // The save view is clickable only while there are changes, so the save click cannot fire
        // on an unchanged form.
        if (changed) {
            mSave.setClickable(true);
            mSave.setSelected(true);
        } else {
            mSave.setClickable(false);
            mSave.setSelected(false);
        }
    }
}
