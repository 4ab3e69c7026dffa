/*
 * Stand-in for skin-support's content.res.SkinCompatResources (also written skin.support.b.a.a in
 * the app); no registry serves the library. Resolves colours and drawables from the app's own
 * resources, which are the only (default) skin here.
 */
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

public class SkinCompatResources {

    private static final SkinCompatResources INSTANCE = new SkinCompatResources();
    private Context context;

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public int getColor(int resId) {
        // Only the app's own colour is read; the library would look in a loaded skin package
        // first.
        return ContextCompat.getColor(context, resId);
    }

    /** getDrawable: a drawable (or a colour as a ColorDrawable) resource. */
    public Drawable c(int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    /** The skin's resource id for one of the app's ids; under the default skin, the id itself. */
    public int e(int resId) {
        return resId;
    }
}
