/*
 * Both entry points share one implicit crop intent. It sends the source as image data, has the
 * output written to the destination instead of returned in the result, and grants read and write
 * access to both uris. startCrop adds a title, a square frame and 640 by 640 output under
 * REQUEST_CROP. startCropForResult sends only the shared extras under the caller's request code.
 */
package cn.melsania.image.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Square image cropping through the device's crop activity. The cropped image is written to the
 * destination; a missing crop activity throws, so callers can fall back.
 */
public class CropLauncher {

    /**
     * Request code of startCrop's result.
     */
    public static final int REQUEST_CROP = 69;

    /**
     * An implicit action, so it only works if an installed app handles it.
     */
    private static final String ACTION_CROP = "com.android.camera.action.CROP";

    /**
     * The crop screen with a title, a 1:1 frame and a 640 px output; the result comes as
     * REQUEST_CROP.
     */
    public static void startCrop(Activity activity, Uri source, Uri destination, String title) {
        Intent intent = cropIntent(source, destination);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);
        intent.putExtra("scale", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The plain crop screen, for croppers that refuse startCrop's extras.
     */
    public static void startCropForResult(Activity activity, Uri source, Uri destination, int requestCode) {
        activity.startActivityForResult(cropIntent(source, destination), requestCode);
    }

    private static Intent cropIntent(Uri source, Uri destination) {
        Intent intent = new Intent(ACTION_CROP);
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        // With return-data false the cropper writes to EXTRA_OUTPUT and puts no bitmap in the
        // result intent, so the result stays small.
        intent.putExtra("return-data", false);
        // These grants let the cropping app read the source and write the destination when they
        // are content uris owned by this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
