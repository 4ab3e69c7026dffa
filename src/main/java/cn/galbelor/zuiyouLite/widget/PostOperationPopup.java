/*
 * Offers per-post actions in a popup: share, download, dislike, report and delete. The entries
 * shown depend on the post and the current user. bindViews wires every entry to onClick, then
 * shows download only when the post allows it. It shows delete only to the author, and report to
 * everyone else. Dislike appears only on four feed pages. onClick resolves the activity from the
 * clicked view, runs the matching action with the post and source page, and dismisses the popup.
 */
package cn.galbelor.zuiyouLite.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.galbelor.base.util.ActivityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.analytics.track.DownloadTracker;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.download.PostDownloader;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.util.PostUtils;

public class PostOperationPopup extends PopupWindow implements View.OnClickListener {

  private PostDataBean post;
  private String fromPage;

  private View shareButton;
  private View downloadButton;
  private View dislikeButton;
  private View reportButton;
  private View deleteButton;

  public PostOperationPopup(Context context, PostDataBean post, String fromPage) {
    super(View.inflate(context, R.layout.pop_post_operation, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    this.post = post;
    this.fromPage = fromPage;

    this.setTouchable(true);
    this.setOutsideTouchable(true);
    this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    bindViews();
  }

  private void bindViews() {
    shareButton = getContentView().findViewById(R.id.share);
    downloadButton = getContentView().findViewById(R.id.download);
    dislikeButton = getContentView().findViewById(R.id.dislike);
    reportButton = getContentView().findViewById(R.id.report);
    deleteButton = getContentView().findViewById(R.id.delete);

    shareButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);
    dislikeButton.setOnClickListener(this);
    reportButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);

    if (post.canDownload()) {
      downloadButton.setVisibility(View.VISIBLE);
    } else {
      downloadButton.setVisibility(View.GONE);
    }

    // Ownership compares the signed-in member id with the author's id, so post.member must be set.
    if (AppStore.getAccountManager().getMemberId() == post.member.id) {
      dislikeButton.setVisibility(View.GONE);
      reportButton.setVisibility(View.GONE);
      deleteButton.setVisibility(View.VISIBLE);
    } else {
      // fromPage is dereferenced for equals and must be non-null. Only these four feed names show
      // dislike to non-authors.
      if (fromPage.equals("index") || fromPage.equals("index-emotion") || fromPage.equals("index-music") || fromPage.equals("index-muslim")) {
        dislikeButton.setVisibility(View.VISIBLE);
      } else {
        dislikeButton.setVisibility(View.GONE);
      }
      reportButton.setVisibility(View.VISIBLE);
      deleteButton.setVisibility(View.GONE);
    }
  }

  public void showAt(View anchor) {
    int[] anchorLocation = new int[2];
    anchor.getLocationOnScreen(anchorLocation);
    this.showAtLocation(anchor, Gravity.END | Gravity.TOP, 0, anchorLocation[1] + anchor.getHeight() / 2);
  }

  @Override
  public void onClick(View v) {
    Activity activity = ActivityUtil.getActivity(v.getContext());
    // With no resolvable Activity the click is ignored and the popup stays open.
    if (activity == null) return;
    switch (v.getId()) {
      case R.id.share:
        PostOperator.getInstance().showMenu(activity, post, fromPage, "share_more", null);
        break;
      case R.id.download:
        // Non-video posts start a download and pass a callback that opens PostOperator's more menu
        // through startDownload. Video posts queue a download with fallback and show a toast at
        // once. Both branches record the download with type 2 for one-video posts and 1 otherwise,
        // tagged "More" with the source page.
        if (!post.isVideoPost()) {
          PostDownloader.startDownload(activity, post, () -> startDownload(activity));
          DownloadTracker.trackDownloadResource(post.postId, post.isOneVideoType() ? 2 : 1, "More", fromPage);
        } else {
          PostDownloader.startDownloadWithFallback(activity, post, null);
          ToastUtil.show(StringRes.getString(R.string.downloading_task_be_added));
          DownloadTracker.trackDownloadResource(post.postId, post.isOneVideoType() ? 2 : 1, "More", fromPage);
        }
        break;
      case R.id.dislike:
        PostUtils.dislike(post, 1);
        break;
      case R.id.report:
        PostUtils.report(activity, post);
        break;
      case R.id.delete:
        PostOperator.getInstance().showDeleteConfirm(activity, post.postId);
        break;
    }
    this.dismiss();
  }

  private void startDownload(Activity activity) {
    // fromPage is passed for both page arguments of the menu.
    PostOperator.getInstance().showMoreMenu(activity, post, fromPage, fromPage, null);
  }
}
