/*
 * Follows or unfollows a topic for the signed-in member and sends the new state to the caller and
 * to the rest of the app. Both methods stop at once if LoginGuard.checkLogin returns false.
 * Otherwise they send the request on the io scheduler and handle the reply on the main thread. On
 * success the shared TopicInfoBean is changed in place first, then the FollowCallback is told,
 * then a VoteEvent carrying the new follower count is posted on EventBus. On failure the error is
 * only reported and the topic is left unchanged.
 */
package cn.galbelor.zuiyouLite.ui.topic;

import android.support.v4.app.FragmentActivity;

import cn.galbelor.zuiyouLite.api.topic.TopicDetailApi;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.data.topic.TopicInfoBean;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.event.VoteEvent;
import cn.galbelor.zuiyouLite.json.EmptyJson;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;

import com.solvevio.analytics.adjust.AdjustEvents;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicFollowHelper {

    public static void follow(@Nonnull FragmentActivity activity, String who, @Nonnull final TopicInfoBean topic, String source, @Nonnull FollowCallback callback) {
        if (!LoginGuard.checkLogin(activity, who, 10)) {
            return;
        }

        // Tracked before the request is sent, so the event is counted even when the follow later
        // fails.
        AdjustEvents.trackEvent8();

        final TopicDetailApi api = new TopicDetailApi();
        // The member id is read from the account manager at call time, and source goes to the API
        // as given.
        api.followTopic(AppStore.getAccountManager().getMemberId(), topic.topicID, source)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                       @Override
                       public void call(EmptyJson emptyJson) {
                           // Setting atted to 1 marks the topic as followed, and the count rises
                           // by one (41 becomes 42) before the callback or any event listener sees
                           // the topic.
                           topic.atted = 1;
                           topic.fansCount += 1;
                           callback.onFollowChanged(topic);
                           // The event carries the already incremented count, so subscribers and
                           // the callback agree on the number.
                           EventBus.getDefault().post(new VoteEvent(topic.topicID, true, topic.fansCount));
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           ErrorReporter.report(throwable);
                       }
                   }
                );
    }

    public static void unfollow(@Nonnull FragmentActivity activity, String who, @Nonnull final TopicInfoBean topic, @Nonnull FollowCallback callback) {
        // Passes a different code to the login check than follow does.
        if (!LoginGuard.checkLogin(activity, who, -10)) {
            return;
        }

        final TopicDetailApi api = new TopicDetailApi();
        // Only the topic id is sent: unlike follow, there is no member id, no source and no
        // tracking event.
        api.cancelFollowTopic(topic.topicID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmptyJson>() {
                       @Override
                       public void call(EmptyJson emptyJson) {
                           topic.atted = 0;
                           // The count drops only while it is above 1: 5 becomes 4, but 1 stays 1
                           // and 0 stays 0.
                           if (topic.fansCount > 1) {
                               topic.fansCount -= 1;
                           }
                           callback.onFollowChanged(topic);
                           EventBus.getDefault().post(new VoteEvent(topic.topicID, false, topic.fansCount));
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           ErrorReporter.report(throwable);
                       }
                   }
                );
    }

    /**
     * Invoked on the main thread, after the topic object has been updated in place.
     */
    public interface FollowCallback {
        void onFollowChanged(TopicInfoBean topic);
    }
}
