/*
 * Abstract base for follow-section fragments, adding nothing to LazyFragment.
 */
package cn.galbelor.zuiyouLite.ui.follow;

import cn.galbelor.zuiyouLite.ui.base.LazyFragment;

public abstract class AbstractFollowFragment extends LazyFragment {
}
