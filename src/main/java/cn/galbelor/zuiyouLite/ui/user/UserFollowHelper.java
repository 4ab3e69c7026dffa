/*
 * Static helpers for following or unfollowing a user and for the report menus on members and
 * chats. Follow calls check login first, call FollowApi, map the response to a status code for the
 * callback, then broadcast the change on LiveEventBus and EventBus. Report flows go from a bottom
 * sheet with one report option (id 10) to a reason list, and some paths then go to a second list
 * built from a configured reason map. An entry equal to ListCacheKeys.CUSTOM_REASON opens
 * ActivityReportReason instead of submitting right away.
 */
package cn.galbelor.zuiyouLite.ui.user;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.api.follow.FollowApi;
import cn.galbelor.zuiyouLite.error.ErrorReporter;
import cn.galbelor.zuiyouLite.common.ListCacheKeys;
import cn.galbelor.zuiyouLite.common.instance.AppStore;
import cn.galbelor.zuiyouLite.event.PageEvent;
import cn.galbelor.zuiyouLite.json.member.FollowStatusJson;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.guard.LoginGuard;
import cn.galbelor.zuiyouLite.ui.postlist.ActivityReportReason;
import cn.galbelor.zuiyouLite.ui.postlist.holder.PostOperator;
import cn.galbelor.zuiyouLite.widget.dialog.BottomSheet;
import cn.galbelor.zuiyouLite.widget.dialog.CheckSheet;
import cn.galbelor.zuiyouLite.widget.dialog.ShareOption;

import com.solvevio.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class UserFollowHelper {

    // Item id of the reason whose text is entered on a separate page
    private static final int REASON_INDICATOR = -123;

    /**
     * Runs only when LoginGuard.checkLogin passes, and sends refStr with the follow request. Null
     * or unknown statuses resolve to 1. The raw followStatus, not the resolved one, goes into the
     * PageEvent. On error the throwable is only reported and the callback is not called.
     */
    public static void followUserWithRef(FragmentActivity activity, String ref, final long mid, String refStr, final @Nonnull FollowCallback callback) {
        if (LoginGuard.checkLogin(activity, ref, 10)) {
            new FollowApi().follow(mid, refStr)
                    .subscribe(new Action1<FollowStatusJson>() {
                        @Override
                        public void call(FollowStatusJson json) {
                            handleResponse(json);
                        }

                        public void handleResponse(FollowStatusJson json) {
                            callback.onSuccess(resolveFollowStatus(json, true));
                            Object obj = new Object();
                            LiveEventBus.get().with("key_unfollow").post(obj);
                            EventBus.getDefault().post(new PageEvent(mid, json.followStatus));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            ErrorReporter.report(throwable);
                        }
                    });
        }
    }

    /**
     * Calls FollowApi.unfollow, and null or unknown statuses resolve to 0. Apart from that, the
     * flow matches followUserWithRef.
     */
    public static void followUser(FragmentActivity activity, String ref, final long mid, final @Nonnull FollowCallback callback) {
        if (LoginGuard.checkLogin(activity, ref, 10)) {
            new FollowApi().unfollow(mid)
                    .subscribe(new Action1<FollowStatusJson>() {
                        @Override
                        public void call(FollowStatusJson json) {
                            handleResponse(json);
                        }

                        public void handleResponse(FollowStatusJson json) {
                            callback.onSuccess(resolveFollowStatus(json, false));
                            Object obj = new Object();
                            LiveEventBus.get().with("key_unfollow").post(obj);
                            EventBus.getDefault().post(new PageEvent(mid, json.followStatus));
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleError(throwable);
                        }

                        public void handleError(Throwable throwable) {
                            ErrorReporter.report(throwable);
                        }
                    });
        }
    }

    /**
     * Statuses 0, 1 and 2 pass through unchanged. A null response or any other value gives 1 when
     * isFallback is true and 0 otherwise. For example, status 5 on the follow path gives 1.
     */
    private static int resolveFollowStatus(FollowStatusJson json, boolean isFallback) {
        if (json == null) {
            return isFallback ? 1 : 0;
        }

        switch (json.followStatus) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        return isFallback ? 1 : 0;
    }

    public interface FollowCallback {
        void onSuccess(int i);
    }


    public static void showMemberReportMenu(final Activity activity, final long mid) {

        // A null activity or a zero mid shows nothing.
        if (activity == null || mid == 0L) {
            return;
        }


        ArrayList<ShareOption> options = new ArrayList<>();
        options.add(new ShareOption(R.mipmap.toast_report, StringRes.getString3(R.string.common_str_1026), 10));
        BottomSheet bottomSheet = new BottomSheet(activity);
        bottomSheet.addOptions(options);
        bottomSheet.setOnItemClickListener(new BottomSheet.OnItemClickListener() {
            @Override
            public void onClick(int id) {
                if (id == 10) {
                    showMemberReportReasons(activity, mid);
                }
            }
        });
        bottomSheet.show();
    }

    private static void showMemberReportReasons(final Activity activity, final long mid) {

        // The four category ids 0 to 3 select the reason maps in submitMemberReport. The third
        // argument is true only for the last item.
        CheckSheet checkSheet = new CheckSheet(activity, new CheckSheet.ActionListener() {
            @Override
            public void onActionSelected(int id) {
                submitMemberReport(activity, mid, id);
            }
        });
        checkSheet.addTextItem(activity.getString(R.string.report_other_reason1), 0, false);
        checkSheet.addTextItem(activity.getString(R.string.report_other_reason2), 1, false);
        checkSheet.addTextItem(activity.getString(R.string.report_other_reason3), 2, false);
        checkSheet.addTextItem(activity.getString(R.string.report_other_reason4), 3, true);

        checkSheet.show();
    }

    private static void submitMemberReport(final Activity activity, final long mid, int reason) {

        // Any reason outside 0 to 3 leaves this empty map, so the sheet opens with no items.
        LinkedHashMap<String, String> reasons = new LinkedHashMap<>();
        // Single-element arrays let the anonymous listener read values that are assigned after it
        // is created.
        final String[] type = new String[1];

        switch (reason) {
            case 0: {
                reasons = AppStore.getConfigManager().getOtherReason1Map();
                type[0] = "member";
                break;
            }
            case 1: {
                reasons = AppStore.getConfigManager().getOtherReason2Map();
                type[0] = "member";
                break;
            }
            case 2: {
                reasons = AppStore.getConfigManager().getOtherReason3Map();
                type[0] = "member";
                break;
            }
            case 3: {
                reasons = AppStore.getConfigManager().getOtherReason4Map();
                type[0] = "member";
                break;
            }
        }

        // A null map from the config means nothing is shown.
        if (reasons == null) {
            return;
        }

        List<String> keys = new ArrayList<>(reasons.keySet());

        // Holds the map key of the custom-reason entry, which is passed to ActivityReportReason in
        // place of its placeholder id.
        final int[] checked = new int[1];
        CheckSheet checkSheet = new CheckSheet(activity, new CheckSheet.ActionListener() {

            @Override
            public void onActionSelected(int id) {
                // The custom-reason entry opens the free-text page. Any other id is sent directly
                // as the reason, with 0L as the second id.
                if (id == REASON_INDICATOR) {
                    ActivityReportReason.start(activity, type[0], mid, 0L, checked[0]);
                } else {
                    PostOperator.getInstance().reportPost(type[0], mid, 0L, id, null);
                }
            }
        });

        // Keys come in LinkedHashMap insertion order and must parse as ints. For example, with
        // keys "1", "2", "9" where "9" maps to CUSTOM_REASON, the items are 1, 2 and
        // REASON_INDICATOR, checked[0] becomes 9, and only the third item is flagged last.
        for (int i = 0; i < keys.size(); i++) {
            String value = reasons.get(keys.get(i));
            if (value.equals(ListCacheKeys.CUSTOM_REASON)) {
                checkSheet.addTextItem(value, REASON_INDICATOR, i == keys.size() - 1);
                checked[0] = Integer.parseInt(keys.get(i));
                continue;
            }
            checkSheet.addTextItem(value, Integer.parseInt(keys.get(i)), i == keys.size() - 1);
        }

        checkSheet.show();
    }

    /**
     * Always uses the fourth reason map and the report type "chat". Unlike the menu methods, it
     * does not check the activity or mid.
     */
    public static void showChatReportDialog(final Activity activity, final long mid) {
        LinkedHashMap<String, String> reasons = AppStore.getConfigManager().getOtherReason4Map();
        if (reasons == null) {
            return;
        }

        List<String> keys = new ArrayList<>(reasons.keySet());

        final int[] checked = new int[1];
        CheckSheet checkSheet = new CheckSheet(activity, new CheckSheet.ActionListener() {

            @Override
            public void onActionSelected(int id) {
                if (id == REASON_INDICATOR) {
                    ActivityReportReason.start(activity, "chat", mid, 0L, checked[0]);
                } else {
                    PostOperator.getInstance().reportPost("chat", mid, 0L, id, null);
                }
            }
        });

        for (int i = 0; i < keys.size(); i++) {
            String value = reasons.get(keys.get(i));
            if (value.equals(ListCacheKeys.CUSTOM_REASON)) {
                checkSheet.addTextItem(value, REASON_INDICATOR, i == keys.size() - 1);
                checked[0] = Integer.parseInt(keys.get(i));
                continue;
            }
            checkSheet.addTextItem(value, Integer.parseInt(keys.get(i)), i == keys.size() - 1);
        }

        checkSheet.show();
    }

    public static void showChatReportMenu(final Activity activity, final long mid) {
        // A null activity or a zero mid shows nothing, and option 10 goes straight to the chat
        // reason list.
        if (activity == null || mid == 0L) {
            return;
        }


        ArrayList<ShareOption> options = new ArrayList<>();
        options.add(new ShareOption(R.mipmap.toast_report, StringRes.getString3(R.string.common_str_1026), 10));
        BottomSheet bottomSheet = new BottomSheet(activity);
        bottomSheet.addOptions(options);
        bottomSheet.setOnItemClickListener(new BottomSheet.OnItemClickListener() {
            @Override
            public void onClick(int id) {
                if (id == 10) {
                    showChatReportDialog(activity, mid);
                }
            }
        });
        bottomSheet.show();
    }
}
