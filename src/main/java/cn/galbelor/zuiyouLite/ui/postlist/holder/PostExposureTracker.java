/*
 * Records how long a post stays at scroll positions of 50 or more and adds each finished record to
 * a per-page image stay session. Positions drive a two-state cycle: while idle, a position of 50
 * or more opens an entry for the bound post; while open, any position below 50 finishes the entry,
 * records it under the page name (empty means index) and returns to idle. Attach only resets,
 * while detach first feeds position 0 so an open entry is recorded before the reset.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.text.TextUtils;

import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.analytics.track.ImageStaySession;
import cn.galbelor.zuiyouLite.analytics.track.ImageViewEntry;

public class PostExposureTracker implements PostExposureListener {

    private int lastIndex = 0;
    private ImageViewEntry entry;
    private String pageName = "index";

    private PostDataBean post = null;

    @Override
    public void onPositionChanged(int position) {
        trackPosition(position);
    }

    @Override
    public void onHolderAttached(BasePostViewHolder holder) {
        reset();
    }

    @Override
    public void onHolderDetached(BasePostViewHolder holder) {
        trackPosition(0);
        reset();
    }

    public void bindPost(PostDataBean post, String pageName) {
        this.post = post;
        this.pageName = pageName;
    }

    private void reset() {
        lastIndex = 0;
        entry = null;
    }

    private void trackPosition(int from) {
        //finish
        if (from < 50 && lastIndex >= 50 && entry != null) {
            entry.finish();
            ImageStaySession.getInstance(TextUtils.isEmpty(pageName) ? "index" : pageName).addEntry(entry);

            //clear
            lastIndex = 0;
            entry = null;
        }
        //start
        if (from >= 50 && lastIndex == 0 && entry == null && post != null) {

            lastIndex = from;
            entry = new ImageViewEntry(null, 0L, null);
            entry.postId = post.getId();
            entry.topicId = post.getTopicId();
            // Type 1 takes its count from the image list; every other type counts as one image.
            if (post.localPostType() == 1) {
                if (post.images != null && !post.images.isEmpty()) {
                    entry.imgCount = post.images.size();
                }
            } else {
                entry.imgCount = 1L;
            }
        }
    }

}
