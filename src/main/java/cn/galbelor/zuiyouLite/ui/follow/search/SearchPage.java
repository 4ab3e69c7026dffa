/*
 * Base for lazily loaded fragments that run a search when handed a keyword and a tab index.
 */
package cn.galbelor.zuiyouLite.ui.follow.search;

import cn.galbelor.zuiyouLite.ui.base.LazyFragment;

public abstract class SearchPage extends LazyFragment {

    /**
     *  通知fragment 搜索
     */
    public abstract void searchKeyword(String keyword, int currentTabIndex);

}
