package cn.galbelor.zuiyouLite;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Lets TabHost.TabSpec run its own code (see RealTabHost). A top-level class: named in
 * robolectric.properties, a nested shadow class leaves Robolectric's ShadowTabSpec in place.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
