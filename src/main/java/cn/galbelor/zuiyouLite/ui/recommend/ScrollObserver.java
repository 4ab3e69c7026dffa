/*
 * Watches a RecyclerView of post cards laid out by a LinearLayoutManager and, through a
 * PostVisibilityListener, tells which card should play, leave or come up next as it scrolls.
 * attach must run first; without a RecyclerView and a linear layout manager, the scroll methods
 * return at once. onScrollChanged picks a card to play when scrolling stops and handles the
 * current card leaving while it moves. It then pushes the visibility percent of each visible
 * PostExposureListener holder and, when idle over Wi-Fi, passes video URLs of nearby posts to
 * j.a().a. currentPosition is the shared record of the current card's adapter position.
 */
package cn.galbelor.zuiyouLite.ui.recommend;

import android.arch.lifecycle.LifecycleObserver;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.j;
import cn.jzvd.p;
import cn.jzvd.q;
import cn.jzvd.s;
import cn.galbelor.zuiyouLite.common.instance.ConfigManager;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostExposureListener;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import com.solvevio.network.receiver.NetworkMonitor;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class ScrollObserver implements LifecycleObserver {

    /**
     * Adapter position of the card treated as current. It is refreshed from the q, p and s objects
     * or set by findMostVisibleHolder, and collectVideoPosts reads it to decide where preloading
     * starts.
     */
    private int currentPosition;

    private String pageName;

    private PostVisibilityListener listener;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Scratch rect filled by getVisiblePercent; isClippedVertically and isBottomEdgeVisible read
     * whatever it last wrote, so they only make sense right after getLocalVisibleRect.
     */
    private Rect visibleRect = new Rect();
    private int firstVisibleCache = 0;
    private int lastVisibleCache = 0;
    private int pendingPosition;

    /**
     * Only a LinearLayoutManager is kept, since the visible-range lookups need
     * findFirstVisibleItemPosition and findLastVisibleItemPosition. The listener may be null, and
     * each callback is then skipped.
     */
    public void attach(RecyclerView recyclerView, PostVisibilityListener listener) {
        this.recyclerView = recyclerView;
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        this.listener = listener;
    }

    public void onScrollChanged(final boolean stateIdle) {
        if (recyclerView == null || layoutManager == null) return;
        final int firstVisible = layoutManager.findFirstVisibleItemPosition();
        final int lastVisible = layoutManager.findLastVisibleItemPosition();

        //检测到平滑到停止
        if (stateIdle) {
            playVisibleVideo(firstVisible, lastVisible);
        } else {
            pauseOffscreenVideo(firstVisible, lastVisible);
        }

        // Exposure percents are pushed on every call, idle or not, after the play or pause
        // decision.
        updateVisiblePercents(firstVisible, lastVisible);

        if (stateIdle) {
            // Preloading needs the Wi-Fi preload setting on and a non-empty result from
            // collectVideoPosts; each post also needs a non-null play map with at least one entry.
            if (!ConfigManager.getInstance().isPreloadVideoInWifi()) return;

            final List<PostDataBean> postDataBeans = collectVideoPosts(lastVisible);
            if (!CollectionUtils.isNotEmpty(postDataBeans)) return;

            for (PostDataBean postDataBean : postDataBeans) {
                if (postDataBean == null) continue;
                LinkedHashMap playMap = postDataBean.getVideoPlayMapUrls();
                if (playMap != null && playMap.size() > 0) {
                    j.a().a(playMap);
                }
            }
        }
    }

    public void checkVideoPlayback(boolean curVideo) {
        if (recyclerView == null || layoutManager == null) return;
        // Returns early under two guards on j, q and the current state values. Otherwise
        // currentPosition is refreshed from q.e() when q.d() is non-null, and q.g() is called only
        // if that position lies outside the first-to-last visible range.
        p current = q.d();
        if (!j.g() &&
                (current == null || (current.currentState != 5 &&
                        current.currentState != 1))) {
            return;
        }
        if (q.b() != null) {
            return;
        }

        if (current != null) {
            Object object = q.e();
            if (object instanceof p) {
                currentPosition = ((p) object).positionInList;
            } else if (object instanceof s) {
                currentPosition = ((s) object).a;
            }
        }
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();

        if (currentPosition >= firstVisible && currentPosition <= lastVisible) {
            return;
        }
        q.g();
    }

    /**
     * When j.g() holds, the card at currentPosition is checked. If it is not laid out, q.g() is
     * called; if less than half of it shows, the listener gets onPostScrolledOut for it and
     * onPostVisible for the first card at least 50% visible. Otherwise the first card at least 50%
     * visible gets onPostVisible.
     */
    private void playVisibleVideo(int firstVisible, int lastVisible) {
        if (j.g()) {
            if (q.d() != null) {
                currentPosition = q.d().positionInList;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (null == holder) {
                q.g();
                return;
            }
            if (!(holder instanceof BasePostViewHolder)) return;

            BasePostViewHolder postViewHolder = (BasePostViewHolder) holder;

            int visiblePercent = getVisiblePercent(postViewHolder.getCardView());
            if (visiblePercent < 50) {
                if (listener != null) {
                    listener.onPostScrolledOut(postViewHolder);
                }
                postViewHolder = findMostVisibleHolder(firstVisible, lastVisible);
                if (postViewHolder != null && listener != null) {
                    listener.onPostVisible(postViewHolder);
                }
            }
        } else {
            BasePostViewHolder mostVisibleHolder = findMostVisibleHolder(firstVisible, lastVisible);
            if (mostVisibleHolder != null && listener != null) {
                listener.onPostVisible(mostVisibleHolder);
            }
        }
    }

    /**
     * Runs while scrolling. With j.g() true, the current card's share decides the call: below 3%
     * it gets onPostScrolledOut, from 3% to 59% the card right after it gets onNextPostVisible,
     * and at 60% or more nothing is sent. For example, current card 7 showing 40% makes holder 8
     * the next visible post.
     */
    private void pauseOffscreenVideo(int firstVisible, int lastVisible) {
        if (j.g()) {
            Object object = q.e();
            if (object instanceof p) {
                currentPosition = ((p) object).positionInList;
            } else if (object instanceof s) {
                currentPosition = ((s) object).a;
            }
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(currentPosition);
            if (null == holder) {
                q.g();
                return;
            }
            if (!(holder instanceof BasePostViewHolder)) return;

            BasePostViewHolder postViewHolder = (BasePostViewHolder) holder;

            int visiblePercent = getVisiblePercent(postViewHolder.getCardView());
            if (visiblePercent < 3) {
                if (listener != null) {
                    listener.onPostScrolledOut(postViewHolder);
                    currentPosition = -1;
                }
            } else if (visiblePercent < 60) {
                holder = recyclerView.findViewHolderForAdapterPosition(currentPosition + 1);
                if (holder != null && listener != null && holder instanceof BasePostViewHolder) {
                    listener.onNextPostVisible((BasePostViewHolder) holder);
                }
            }
            return;
        }

        if (recyclerView == null || layoutManager == null) return;

        // Otherwise, the first card at least 50% visible, re-read from the layout manager, gets
        // onNextPostVisible.
        BasePostViewHolder mostVisibleHolder = findMostVisibleHolder(layoutManager.findFirstVisibleItemPosition(),
                layoutManager.findLastVisibleItemPosition());
        if (mostVisibleHolder != null && listener != null) {
            listener.onNextPostVisible(mostVisibleHolder);
        }
    }


    /**
     * Returns 0 to 100 from the part of v inside its visible rect, using integer division. With
     * the top cut off, a height of 400 and top 100 give (400 - 100) * 100 / 400 = 75; with the
     * bottom cut off, bottom 120 of 400 gives 30; an uncut view gives 100. A null or non-VISIBLE
     * view gives 0, and Math.max keeps a zero height from dividing by zero.
     */
    private int getVisiblePercent(View v) {
        if (null == v) return 0;

        if (v.getVisibility() == View.VISIBLE) {
            // 获取 view 的可视范围
            v.getLocalVisibleRect(visibleRect);

            int totalHeight = v.getHeight();
            if (isClippedVertically()) {
                // 列表项顶部逐渐不可见
                if (visibleRect.bottom <= 0) return 0;
                // android 4.4 及以下额外检查 view 在窗口中的位置
                if (Build.VERSION.SDK_INT <= 19) {
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    if (location[1] < 0) return 0;
                }

                return (totalHeight - visibleRect.top) * 100 / Math.max(1, totalHeight);
            } else if (isBottomEdgeVisible(totalHeight)) {
                // 列表项底部逐渐可见
                return visibleRect.bottom * 100 / Math.max(1, totalHeight);
            }
            return 100;
        }
        return 0;
    }

    private boolean isClippedVertically() {
        return visibleRect.top > 0 || visibleRect.bottom < 0;
    }

    private boolean isBottomEdgeVisible(int totalHeight) {
        return visibleRect.bottom > 0 && visibleRect.bottom < totalHeight;
    }

    //  视频 开始播放的 visibility >= 50%
    private BasePostViewHolder findMostVisibleHolder(int firstVisible, int lastVisible) {

        // Scans from the top and returns the first post holder at least 50% visible, not the one
        // with the largest share, and stores its position in currentPosition. Returns null when
        // none qualifies, leaving currentPosition unchanged.
        BasePostViewHolder mostVisibleHolder = null;

        RecyclerView.ViewHolder holder;
        for (int position = firstVisible; position <= lastVisible; position++) {
            holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (null != holder) {
                boolean result = holder instanceof BasePostViewHolder;
                if (result) {
                    BasePostViewHolder postViewHolder = (BasePostViewHolder) holder;
                    View currenVideoView = postViewHolder.getCardView();
                    int visiblePercent = getVisiblePercent(currenVideoView);
                    if (visiblePercent >= 50) {
                        if (!result) {
                            pendingPosition = position;
                            continue;
                        }
                        currentPosition = position;
                        return postViewHolder;
                    }
                }
            }
        }

        return mostVisibleHolder;
    }

    //收集可预加载的视频帖子
    private List<PostDataBean> collectVideoPosts(int lastVisible) {
        // Returns null without Wi-Fi or with no visible item, which the caller treats as nothing
        // to preload.
        if (lastVisible < 0 || !NetworkMonitor.isWifi()) {
            return null;
        }

        //lastVisible 紧邻当前播放位置之后时，从 currentPosition + 1 开始收集
        if (currentPosition + 1 <= lastVisible && lastVisible <= currentPosition + 2 && currentPosition >= 0) {
            lastVisible = currentPosition + 1;
        }

        List<PostDataBean> dataBeans = new LinkedList<>();
        PostDataBean post;
        if (lastVisible <= 0) return dataBeans;
        // Any error, such as an item that fails the PostDataBean cast, ends the scan and returns
        // what was gathered so far; an adapter other than RecommendPostAdapter yields an empty
        // list.
        try {
            int stopPos = lastVisible + 3;
            RecyclerView.Adapter rcvAdapter = recyclerView.getAdapter();

            if (!(rcvAdapter instanceof RecommendPostAdapter)) return dataBeans;

            RecommendPostAdapter recAdapter = (RecommendPostAdapter) rcvAdapter;
            // 收集 视频预加载资源
            for (int i = lastVisible; i < recAdapter.getItemCount() && i < stopPos; i++) {
                post = (PostDataBean) recAdapter.getPost(i);
                if (post != null && post.isVideoPost()) {
                    dataBeans.add(post);
                }
            }
        } catch (Throwable ignore) {
        }
        return dataBeans;
    }


    private void updateVisiblePercents(int firstVisible, int lastVisible) {
        RecyclerView.ViewHolder viewHolder;
        int visiblePercent;
        PostExposureListener percentViewHolder;
        for (int position = firstVisible; position <= lastVisible; position++) {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null &&
                    viewHolder instanceof BasePostViewHolder &&
                    viewHolder instanceof PostExposureListener
                    ) {
                BasePostViewHolder basePostViewHolder = (BasePostViewHolder) viewHolder;
                visiblePercent = getVisiblePercent(basePostViewHolder.getCardView());
                percentViewHolder = (PostExposureListener) basePostViewHolder;
                percentViewHolder.onPositionChanged(visiblePercent);
            }
        }
    }

    /**
     * Tells each visible exposure holder that its share is 0, without measuring, using the same
     * range and type checks as updateVisiblePercents.
     */
    public void resetVisibleHolders() {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        final int firstVisible = layoutManager.findFirstVisibleItemPosition();
        final int lastVisible = layoutManager.findLastVisibleItemPosition();

        RecyclerView.ViewHolder viewHolder;
        PostExposureListener percentViewHolder;
        for (int position = firstVisible; position <= lastVisible; position++) {
            viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null &&
                    viewHolder instanceof BasePostViewHolder &&
                    viewHolder instanceof PostExposureListener
                    ) {
                percentViewHolder = (PostExposureListener) viewHolder;
                percentViewHolder.onPositionChanged(0);
            }
        }
    }

    /**
     * onPostVisible comes when scrolling stops on a card to play, onPostScrolledOut when the
     * current card drops below the 50% or 3% threshold, and onNextPostVisible during scrolling for
     * the card that should come up next.
     */
    public interface PostVisibilityListener {
        void onPostVisible(BasePostViewHolder holder);

        void onPostScrolledOut(BasePostViewHolder holder);

        void onNextPostVisible(BasePostViewHolder holder);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

}
