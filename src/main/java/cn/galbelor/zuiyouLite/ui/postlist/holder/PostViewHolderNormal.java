/*
 * Binds a post's image list into a multi-image grid view and opens the preview screen at the
 * tapped image, with one entry per image. onCommentAction attaches each image's video data, fills
 * the grid and installs a click listener. That listener maps every cell's bounds into screen
 * coordinates, then starts the preview and saves the post to history. Exposure callbacks are
 * forwarded to postProcessor when one is set, while show and hide do nothing.
 */
package cn.galbelor.zuiyouLite.ui.postlist.holder;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import butterknife.BindView;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.data.media.ServerImageBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.database.PostHistory;
import cn.galbelor.zuiyouLite.ui.postlist.widget.ResizeMultiDrawNewView;
import cn.galbelor.zuiyouLite.ui.preview.GPreviewBuilder;
import cn.galbelor.zuiyouLite.ui.preview.enitity.ImageViewInfo;

import com.solvevio.util.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;

public class PostViewHolderNormal extends BasePostViewHolder implements PostExposureListener {
    @BindView(R.id.post_holder_image_content)
    ResizeMultiDrawNewView multiDrawView;

    PostViewHolderNormal(View itemView, Activity activity) {
        super(itemView, activity);

    }

    @Override
    public void onCommentAction(final PostDataBean post) {
        // Without images the grid is hidden and nothing else is bound.
        if (post.images == null || post.images.isEmpty()) {
            multiDrawView.setVisibility(View.GONE);
            return;
        }
        // Each image's videoBean is replaced by the videoJsons entry keyed by its id as a string,
        // so the beans already carry it when they are passed to setImageUris.
        if (post.videoJsons != null && post.videoJsons.size() > 0) {
            for (ServerImageBean imageBean : post.images) {
                imageBean.videoBean = post.videoJsons.get(String.valueOf(imageBean.id));
            }
        }
        multiDrawView.setVisibility(View.VISIBLE);
        multiDrawView.setImageUris(post.images);
        multiDrawView.setOnItemClickListener(new ResizeMultiDrawNewView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Rect rect) {
                // mRect is the visible part of the grid on screen and postRect is that of the
                // whole item; getItemBounds gives each cell relative to the grid.
                Rect mRect = new Rect();
                multiDrawView.getGlobalVisibleRect(mRect);
                Rect postRect = new Rect();
                itemView.getGlobalVisibleRect(postRect);
                List<ImageViewInfo> infoList = new ArrayList<>();
                for (int i = 0; i < post.images.size(); i++) {
                    Rect subRect = multiDrawView.getItemBounds(i);

                    Rect scaleRect = new Rect(subRect);
                    int offset = mRect.top;
                    // getGlobalVisibleRect gives only the visible part of the view. When the
                    // grid's visible top equals the item's visible top, the grid's unclipped
                    // screen position from getLocationOnScreen is used as the offset instead.
                    if (mRect.top == postRect.top) {
                        int[] location = new int[2];
                        multiDrawView.getLocationOnScreen(location);
                        offset = location[1];
                    }
                    //需要减掉系统状态栏高度
                    Window window = ((Activity) itemView.getContext()).getWindow();
                    int imageViewOffset = 0;
                    StatusBarHelper mStatusBarHelper = StatusBarHelper.getInstance();
                    if (mStatusBarHelper.hasStatusBar(window)) {
                        Rect mStatusBarRect = mStatusBarHelper.getStatusBarRect(window);
                        imageViewOffset = mStatusBarRect.height();
                    }
                    // Only the top loses the status bar height: a cell (0,0,300,300) with offset
                    // 500, left 20 and a 60 px bar becomes (20,440,320,800).
                    scaleRect.top += offset - imageViewOffset;
                    scaleRect.bottom += offset;
                    scaleRect.left += mRect.left;
                    scaleRect.right += mRect.left;

                    ImageViewInfo info = new ImageViewInfo(post.images.get(i), scaleRect, "post");
                    info.setPostId(post.getId());
                    info.setTopicId(post.getTopicId());
                    info.setOwnerType(1);
                    infoList.add(info);
                }

                // The GIF flag describes the tapped image only, not the whole list.
                boolean isGIFImage = post.images.get(position).imageIsGif() || post.images.get(position).imageIsGifMp4();

                // The preview opens at the tapped position, and the full image count is passed
                // along with the number indicator type.
                GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                        .setData(infoList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setDrag(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start(post.images.get(position).id, post.getId(), 0, post.topic == null ? 0 : post.topic.topicID, post.images.size(), PostViewHolderFactory.resolvePageName(source, navigatorTag), "post", isGIFImage);

                PostHistory.asyncSavePost(post);
            }

            @Override
            public void onItemLongClick() {
                onItemLongPressed(post);
            }
        });
    }

    @Override
    protected void onBindPost(PostDataBean post) {
        super.onBindPost(post);
    }

    @Override
    public void onItemShow(PostDataBean post, boolean isInWindow) {

    }

    @Override
    public View getContentView() {
        return multiDrawView;
    }

    @Override
    public void onItemHide(PostDataBean post) {

    }

    /**
     * The three exposure callbacks only forward to postProcessor; with none set they do nothing.
     */
    @Override
    public void onPositionChanged(int state) {
        if (postProcessor != null)
            postProcessor.onPositionChanged(state);
    }

    @Override
    public void onHolderAttached(BasePostViewHolder holder) {
        if (postProcessor != null)
            postProcessor.onHolderAttached(holder);
    }

    @Override
    public void onHolderDetached(BasePostViewHolder holder) {
        if (postProcessor != null)
            postProcessor.onHolderDetached(holder);
    }
}
