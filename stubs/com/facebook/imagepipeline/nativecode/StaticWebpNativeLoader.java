// Stand-in for Fresco's StaticWebpNativeLoader (module static-webp, not served). That module only
// supplies a native WebP decoder for old platforms; the platforms the app runs on decode WebP
// themselves, so there is nothing to load.
package com.facebook.imagepipeline.nativecode;

public class StaticWebpNativeLoader {

    /**
     * Unlike Fresco's version, the empty body loads no native library, where Fresco loads its
     * static-webp decoder.
     */
    public static synchronized void ensure() {
    }
}
