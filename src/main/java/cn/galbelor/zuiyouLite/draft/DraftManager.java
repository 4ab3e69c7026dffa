/*
 * Publishes drafts one at a time on a background thread and keeps the ones that failed so they can
 * be listed, retried or dropped. Drafts without media skip the queue and are published at once,
 * with a toast for the result. Drafts with media go into sendPool, whose enqueue notifies this
 * observer and runs update(). update() loops while the pool is non-empty, calling sendDraft and
 * blocking on a latch until the publisher's callback fires. currentDraft is the draft in flight.
 */
package cn.galbelor.zuiyouLite.draft;

import android.util.Log;

import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.media.LocalMedia;
import cn.galbelor.zuiyouLite.draft.model.CommentDraft;
import cn.galbelor.zuiyouLite.draft.model.Draft;
import cn.galbelor.zuiyouLite.draft.model.TopicDraft;
import cn.galbelor.zuiyouLite.resource.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

public class DraftManager implements Observer {
    private static DraftManager instance;
    private DraftQueue<Draft> sendPool = new DraftQueue<>();
    /**
     * True while the background send loop runs. Calls to update() during that time return early,
     * and the running loop picks up the new items.
     */
    private boolean syncing;
    private Draft currentDraft;
    /**
     * Static and keyed by draftId, so a failed draft is retried or removed by id, and a second
     * failure of the same id replaces the earlier entry.
     */
    private static ConcurrentHashMap<Long, Draft> failedDrafts = new ConcurrentHashMap<>();

    public static DraftManager getInstance() {
        if (instance == null) {
            instance = new DraftManager();
        }
        return instance;
    }

    private DraftManager() {
        sendPool.addObserver(this);
    }

    /**
     * 添加草稿
     */
    public boolean addDraft(String pageName, String text, long topId, long peerPostId,
                            long replyId, List<LocalMedia> medias) {
        Draft d;
        // An id other than -1 in either peerPostId or replyId makes a CommentDraft. Only when both
        // are -1 is topId used for a TopicDraft.
        boolean isPostComment = peerPostId != -1 || replyId != -1;
        if (!isPostComment) {
            d = new TopicDraft(text, topId, medias, pageName);
        } else {
            d = new CommentDraft(text, peerPostId, replyId, medias, pageName);
        }

        // A draft with no media goes straight to its publisher. It is never counted against the
        // draft limit and is never kept on failure; its result is only shown as a toast.
        if (medias == null || medias.size() == 0) {
            SyncCallback callback = new SyncCallback() {
                @Override
                public void onSynced(long draftId) {
                    ToastUtil.show(StringRes.getString3(R.string.common_str_1038));
                }

                @Override
                public void onSyncError(long draftId, String error, @Nullable Throwable throwable) {
                    ToastUtil.show(StringRes.getString3(R.string.draftmanager_1001));
                }
            };

            if (d instanceof CommentDraft) {
                DraftPublisher.publish((CommentDraft) d, callback);
            } else if (d instanceof TopicDraft) {
                DraftPublisher2.publishDraft((TopicDraft) d, callback);
            }
            return true;
        }

        boolean canSend = checkDraftLimit();
        if (canSend) {
            sendPool.enqueue(d);
        }
        return canSend;
    }

    /**
     * peerDraftIndex is the zero-based position of the media being uploaded, and progress is that
     * media's own percentage from 0 to 100.
     */
    public void updateProgress(int progress, int peerDraftIndex) {
        if (currentDraft == null)
            return;
        Log.d("DraftManager", "syncProcess: " + progress + "index: " + peerDraftIndex);
        if (currentDraft != null) {
            // Each media gets an equal share of 90 points, and the result is shifted up by 5. For
            // example, with 2 media, index 1 and progress 50: base = 0.45, and (0.45 + 0.225) *
            // 100 + 5 = 72.5, stored as 72. Without media the progress is set to 90.
            if (currentDraft.medias != null && !currentDraft.medias.isEmpty()) {
                // 因为是顺序上传的 图片的进度占 90% 这里添加个加权比例
                float base = 1f / currentDraft.medias.size() * 0.9f;
                // 累加 当前进度
                progress = (int) ((((base * peerDraftIndex) + (base * progress / 100f)) * 100) + 5);
                currentDraft.setUploadProgress(progress);
            } else {
                currentDraft.setUploadProgress(90);
            }
        }
    }

    /**
     * 返回所有草稿
     */
    public List<Draft> getDrafts() {
        // The draft in flight comes first, then queued drafts in queue order, then failed drafts
        // in ConcurrentHashMap iteration order, which is not fixed.
        List<Draft> all = new ArrayList<>();
        if (currentDraft != null) {
            all.add(currentDraft);
        }
        List<Draft> rest = sendPool.snapshot();
        if (rest != null) {
            for (int i = 0; i < rest.size(); i++) {
                if (currentDraft == null || rest.get(i).draftId != currentDraft.draftId) {
                    all.add(rest.get(i));
                }
            }
        }
        if (!failedDrafts.isEmpty()) {
            for (long id : failedDrafts.keySet()) {
                all.add(failedDrafts.get(id));
            }
        }
        return all;
    }

    public boolean requeueFailedDraft(long draftId) {
        if (failedDrafts.get(draftId) != null) {
            Draft draft = failedDrafts.get(draftId);
            // The status is reset to 0 before the draft goes back to the queue. The enqueue also
            // starts the send loop again if it is idle.
            draft.setStatus(0);
            failedDrafts.remove(draftId);
            sendPool.enqueue(draft);
            return true;
        }
        return false;
    }

    public boolean removeFailedDraft(long draftId) {
        if (failedDrafts.get(draftId) != null) {
            failedDrafts.remove(draftId);
            return true;
        }
        return false;
    }

    /**
     * 达到草稿上限
     */
    public boolean checkDraftLimit() {
        // Counts the draft in flight, queued drafts and failed drafts together. For example, one
        // sending, one queued and one failed already make 3, which blocks a new draft with a
        // warning toast.
        if (DraftManager.getInstance().getDrafts().size() >= 3) {
            ToastUtil.showWarning(StringRes.getString3(R.string.draftmanager_1002));
            return false;
        }
        return true;
    }


    @Override
    public void update(Observable o, Object arg) {
        if (syncing)
            return;

        syncing = true;

        // execute post asyc
        AppStore.getImagePipeline().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                // Each turn blocks on a one-count latch until the publisher's callback runs.
                // Callbacks arrive asynchronously, so this keeps publishing to one draft at a
                // time.
                while (sendPool.size() > 0) {
                    try {
                        final CountDownLatch latch = new CountDownLatch(1);
                        DraftManager.this.sendDraft(new SyncCallback() {
                            @Override
                            public void onSynced(long draftId) {
                                // The success path sets status 16 and drops the draft. The error
                                // path sets 17 and moves the draft into failedDrafts.
                                if (currentDraft != null) {
                                    currentDraft.setStatus(16);
                                }
                                finishCurrentDraft();
                                latch.countDown();
                            }

                            @Override
                            public void onSyncError(long draftId, String toastMsg, @Nullable Throwable error) {
                                if (currentDraft != null) {
                                    currentDraft.setStatus(17);
                                }
                                onSyncFailed(error);
                                latch.countDown();
                            }
                        });
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared only after the pool is empty, so the next enqueue starts a new loop.
                syncing = false;
            }
        });
    }

    /**
     * Dequeues the next draft into currentDraft, checks that it belongs to the signed-in user,
     * sets status 1 and dispatches it to the publisher for its type. The callback passed in is the
     * one that releases the loop's latch.
     */
    private synchronized void sendDraft(SyncCallback callback) {
        // 检查发布队列中是否还有待处理草稿
        if (sendPool.size() <= 0) {
            Log.d("DraftManager", "draftSync: sendPool.size() <= 0");
            onSyncFailed(new Throwable("sendPool.size() <= 0"));
            return;
        }

        currentDraft = sendPool.dequeue();
        // A draft owned by another account fails through the callback, so it lands in failedDrafts
        // while it is still currentDraft.
        if (currentDraft == null || currentDraft.ownerId != AppStore.getAccountManager().getUserId()) {
            Log.d("DraftManager", "draftSync: draft == null || draft.owner != AppInstances.getAccount().getUserId()");
            callback.onSyncError(currentDraft == null ? -1 : currentDraft.draftId, null,
                    new Throwable("draft == null || draft.owner != AppInstances.getAccount().getUserId()"));
            return;
        }
        currentDraft.setStatus(1);

        if (currentDraft instanceof TopicDraft) {
            DraftPublisher2.publishDraft((TopicDraft) currentDraft, callback);
        } else if (currentDraft instanceof CommentDraft) {
            DraftPublisher.publish((CommentDraft) currentDraft, callback);
        }
    }

    private void finishCurrentDraft() {
        clearCurrentDraft(null);
    }

    private void onSyncFailed(Throwable throwable) {
        if (currentDraft != null) {
            failedDrafts.put(currentDraft.draftId, currentDraft);
        }
        clearCurrentDraft(throwable);
    }

    private void clearCurrentDraft(Throwable throwable) {
        if (currentDraft != null) {
            currentDraft = null;
        }
    }

    /**
     * 发布结果回调
     */
    interface SyncCallback {

        void onSynced(long draftId);

        void onSyncError(long draftId, String toastMsg, @Nullable Throwable throwable);
    }
}
