/*
 * Keeps the comments under a post and feeds them to a RecyclerView. Two lists are held in step:
 * comments, the top-level beans as loaded, and items, the flat rows derived from them by
 * CommentItem.buildItems, with an optional post header row (type 1001) at index 0. Most changes
 * edit comments or the beans inside it and then rebuild items wholesale, re-adding the header and,
 * once showEndMarker has run, the end row; addComment instead inserts one row. Item type codes
 * double as view types for CommentViewHolderFactory.
 */
package cn.galbelor.zuiyouLite.ui.commentlistofpost;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.galbelor.zuiyouLite.data.comment.CommentBean;
import cn.galbelor.zuiyouLite.data.post.PostDataBean;
import cn.galbelor.zuiyouLite.ui.commentlistofpost.holder.BaseCommentViewHolder;
import cn.galbelor.zuiyouLite.ui.postlist.holder.BasePostViewHolder;
import cn.galbelor.zuiyouLite.util.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private PostDataBean post;

    private List<CommentItem> items;
    private List<CommentBean> comments;

    /**
     * Set by showEndMarker and never cleared here; each later build passes it to buildItems so
     * rebuilt lists keep the end row.
     */
    private boolean endMarkerAdded;

    public CommentListAdapter(Activity activity) {
        this.activity = activity;
        ensureLists();
    }

    /**
     * Called at the start of the mutators, and the constructor relies on it to create both lists;
     * swapping an empty list for a new one loses no data.
     */
    public void ensureLists() {
        if (CollectionUtils.isEmpty(items)) {
            items = new LinkedList<>();
        }
        if (CollectionUtils.isEmpty(comments)) {
            comments = new LinkedList<>();
        }
    }

    /**
     * With notify true the page replaces everything: both lists are refilled and the header is
     * re-added. With notify false the page is appended: only the new comments' rows are built and
     * added after the current rows, leaving the header in place. A null or empty page is ignored
     * with no refresh.
     */
    public void setComments(List<CommentBean> commentList, boolean notify) {
        if (CollectionUtils.isEmpty(commentList)) {
            return;
        }

        ensureLists();

        // Runs before either list is touched, so the page is already deduplicated against the head
        // of comments.
        moveFirstToTop(commentList);

        if (notify) {
            comments.clear();
            comments.addAll(commentList);

            items.clear();
            items.addAll(CommentItem.buildItems(commentList, endMarkerAdded));
            if (post != null) {
                CommentItem postItem = new CommentItem(1001, post);
                items.add(0, postItem);
            }
        } else {
            items.addAll(CommentItem.buildItems(commentList, endMarkerAdded));
            comments.addAll(commentList);
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setComments, this accepts a post with no comments, and a null post keeps the one
     * already held. The header is replaced in place when row 0 is already a header, so appending a
     * page with notify false never yields two headers.
     */
    public void setPostAndComments(PostDataBean post, List<CommentBean> commentList, boolean notify) {
        if (CollectionUtils.isEmpty(commentList) && post == null) {
            return;
        }

        if (post != null) {
            this.post = post;
        }

        ensureLists();

        if (notify) {
            comments.clear();
            items.clear();
        }

        if (commentList != null) {
            moveFirstToTop(commentList);
            items.addAll(CommentItem.buildItems(commentList, endMarkerAdded));
            comments.addAll(commentList);
        }

        if (this.post != null) {
            CommentItem postItem = new CommentItem(1001, this.post);
            if (!items.isEmpty() && items.get(0) != null && items.get(0).getType() == 1001) {
                items.set(0, postItem);
            } else {
                items.add(0, postItem);
            }
        }

        notifyDataSetChanged();
    }

    public void setPost(PostDataBean post) {
        if (post != null) {
            this.post = post;
        }
        // Always rebuilds with notify true so the post shows as the header at once; a null post
        // keeps the old one.
        rebuildItems(true);
    }

    /**
     * With notify false nothing is rebuilt and only the refresh is sent.
     */
    public void rebuildItems(boolean notify) {
        if (notify) {
            if (comments != null) {
                items.clear();
                items.addAll(CommentItem.buildItems(comments, endMarkerAdded));
            }
            if (post != null) {
                CommentItem postItem = new CommentItem(1001, post);
                items.add(0, postItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A new comment goes to the top of both lists. Its row goes at index 1 when row 0 carries a
     * post, keeping the header first, else at index 0. Only the 2001 row is inserted, without a
     * rebuild, so any reply rows of the new bean appear only after a later rebuild.
     */
    public void addComment(CommentBean comment) {
        if (comment == null) {
            return;
        }

        ensureLists();

        // 原始列表增加(最上添加)
        comments.add(0, comment);

        // 详情列表分两种情况处理: 1. 有详情页；2. 没有详情页
        if (items.size() > 0 && items.get(0).getPost() != null) {
            // 有详情页
            items.add(1, new CommentItem(2001, comment));
            notifyDataSetChanged();
        } else {
            // 没有详情页
            items.add(0, new CommentItem(2001, comment));
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the first comment row (type 2001) whose commentId equals reply.parentCommentId and
     * appends the reply to that bean's myNowReplyComments, creating the list when empty. Rows
     * built from comments hold the same bean objects, so the rebuild from comments then shows the
     * reply as a 2002 row under its parent. If no parent row matches, nothing is changed or
     * refreshed.
     */
    public void addReply(CommentBean reply) {
        if (reply == null) {
            return;
        }

        ensureLists();

        // 原始列表回复添加
        boolean changed = false;
        if (items.size() > 0) {
            for (CommentItem item : items) {
                CommentBean comment = item.getComment();
                if (comment != null && item.getType() == 2001 && comment.commentId == reply.parentCommentId) {
                    if (CollectionUtils.isEmpty(comment.myNowReplyComments)) {
                        comment.myNowReplyComments = new LinkedList<>();
                    }
                    comment.myNowReplyComments.add(reply);
                    changed = true;
                    break;
                }
            }
        }

        if (changed) {
            // 重新构造
            items.clear();

            items.addAll(CommentItem.buildItems(comments, endMarkerAdded));

            if (post != null) {
                CommentItem postItem = new CommentItem(1001, post);
                items.add(0, postItem);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * parentId 0 marks a top-level comment, searched for in comments itself. Otherwise the parent
     * with that commentId is found and the id is removed from its subReviews and from its
     * myNowReplyComments, at most one match from each. A commentId of 0 is ignored, and when
     * nothing matches there is no rebuild or refresh.
     */
    public void removeComment(long commentId, Long parentId) {
        if (commentId == 0) {
            return;
        }

        ensureLists();

        boolean changed = false;

        // 原始数据列表删除
        if (CollectionUtils.isNotEmpty(comments)) {
            List<CommentBean> subReviews = null;
            List<CommentBean> myNowReplyComments = null;
            // 寻找所属评论组
            if (parentId != 0) {
                for (CommentBean comment : comments) {
                    if (parentId == comment.commentId) {
                        subReviews = comment.subReviews;
                        myNowReplyComments = comment.myNowReplyComments;
                        break;
                    }
                }
            } else {
                subReviews = comments;
            }

            // 组内删除
            if (CollectionUtils.isNotEmpty(subReviews)) {
                for (Iterator<CommentBean> iterator = subReviews.iterator(); iterator.hasNext(); ) {
                    CommentBean comment = iterator.next();
                    if (comment != null && comment.commentId == commentId) {
                        iterator.remove();
                        changed = true;
                        break;
                    }
                }
            }

            if (CollectionUtils.isNotEmpty(myNowReplyComments)) {
                for (Iterator<CommentBean> iterator = myNowReplyComments.iterator(); iterator.hasNext(); ) {
                    CommentBean comment = iterator.next();
                    if (comment != null && comment.commentId == commentId) {
                        iterator.remove();
                        changed = true;
                        break;
                    }
                }
            }

        }

        if (changed) {
            // 重新构造
            items.clear();

            items.addAll(CommentItem.buildItems(comments, endMarkerAdded));

            if (post != null) {
                CommentItem postItem = new CommentItem(1001, post);
                items.add(0, postItem);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * The flag is set even when items is empty and addEndItem adds nothing; from then on every
     * rebuild includes the end row. The refresh is sent on every call.
     */
    public void showEndMarker() {
        if (!endMarkerAdded) {
            CommentItem.addEndItem(items);
            endMarkerAdded = true;
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is built from the adapter's current post; a null post gives an empty
        // holder.
        if (viewType == 1001) {
            return CommentViewHolderFactory.createPostHolder(activity, parent, viewType, post);
        } else {
            return CommentViewHolderFactory.createItemHolder(activity, parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Comment holders get the whole row, while post holders get only its post together with
        // the fixed tag "postdetail".
        if (holder instanceof BaseCommentViewHolder) {
            ((BaseCommentViewHolder) holder).bind(items.get(position));
        }
        if (holder instanceof BasePostViewHolder) {
            ((BasePostViewHolder) holder).bind(items.get(position).getPost(), "postdetail");
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position or a null row reports type 0, which the factory turns into an
        // empty holder.
        if (items != null && items.size() > position) {
            CommentItem item = items.get(position);
            if (item != null) {
                return item.getType();
            }
        }
        return 0;
    }

    // 去除与已有首条评论重复的评论；无已有评论时去除新列表首条的重复项
    private void moveFirstToTop(List<CommentBean> commentList) {
        if (CollectionUtils.isNotEmpty(commentList)) {
            CommentBean current = null;
            if (CollectionUtils.isNotEmpty(comments)) {
                current = comments.get(0);
            }
            // With no existing comments, the head is taken out, the first other entry with the
            // same commentId is dropped, and the head is put back: [A, B, A2] where A2 shares A's
            // id becomes [A, B]. A null head stops the check.
            if (current == null) {
                CommentBean first = commentList.get(0);
                if (first == null) {
                    return;
                }
                commentList.remove(first);
                for (Iterator<CommentBean> iterator = commentList.iterator(); iterator.hasNext(); ) {
                    CommentBean comment = iterator.next();
                    if (comment != null && comment.commentId == first.commentId) {
                        iterator.remove();
                        break;
                    }
                }
                commentList.add(0, first);
                return;
            }
            // Otherwise one entry matching the id of the current top comment is dropped, so a
            // comment already at the top of comments, such as one inserted by addComment, is not
            // listed twice.
            for (Iterator<CommentBean> iterator = commentList.iterator(); iterator.hasNext(); ) {
                CommentBean comment = iterator.next();
                if (comment != null && comment.commentId == current.commentId) {
                    iterator.remove();
                    break;
                }
            }
        }
    }


}
