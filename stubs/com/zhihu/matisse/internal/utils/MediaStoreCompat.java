/*
 * Stand-in for the matisse fork's internal.utils.MediaStoreCompat: starts the camera for a photo or
 * a video that is written into a new file under the app's external pictures/movies folder, shared
 * through the app's FileProvider.
 */
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MediaStoreCompat {

    private final Activity activity;
    private File currentPhotoFile;

    public MediaStoreCompat(Activity activity) {
        this.activity = activity;
    }

    public void dispatchCaptureIntent(Context context, int requestCode, boolean video) throws IOException {
        Intent capture = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("No camera app");
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new IOException("No storage for the capture");
        }
        currentPhotoFile = new File(dir, (video ? "VID_" : "IMG_") + stamp + (video ? ".mp4" : ".jpg"));
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, fileProviderAuthority(context), currentPhotoFile)
                : Uri.fromFile(currentPhotoFile);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(capture, requestCode);
    }

    public File getCurrentPhotoFile() {
        return currentPhotoFile;
    }

    /** The authority of the FileProvider the app's manifest declares. */
    private static String fileProviderAuthority(Context context) throws IOException {
        try {
            ProviderInfo[] providers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo p : providers) {
                    if (FileProvider.class.getName().equals(p.name)) {
                        return p.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls through to the error below
        }
        throw new IOException("No FileProvider declared");
    }
}
