package cn.galbelor.zuiyouLite;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code under Robolectric, whose default shadow fakes it (tab indicators land on the TabHost,
 * the TabWidget stays empty). Named in robolectric.properties, with RealTabSpec.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
