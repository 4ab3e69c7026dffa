/*
 * Shows a star-rating dialog whose layout, texts and confirm action switch on the chosen rating.
 * onCreate sizes the window, inflates the layout and binds the views through ButterKnife.
 * initViews then hides the suggestion, cancel and reason views, registers updateForRating as the
 * rating callback and sets the rating to five. On confirm, a rating of exactly five opens the
 * app's store listing, and any other rating posts the score and the typed reason through
 * StoreFeedbackApi. Both paths record a submit event and dismiss the dialog.
 */
package cn.galbelor.zuiyouLite.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.galbelor.base.util.DensityUtil;
import cn.galbelor.base.util.ToastUtil;
import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.track.rate.RateTracker;
import cn.galbelor.zuiyouLite.api.feedback.StoreFeedbackApi;
import cn.galbelor.zuiyouLite.resource.StringRes;
import cn.galbelor.zuiyouLite.ui.error.ErrorDispatcher;
import cn.galbelor.zuiyouLite.widget.StarRatingBar;

import org.json.JSONObject;

import rx.Observer;

public class RatingDialog extends Dialog {

    @BindView(R.id.rating)
    StarRatingBar mRating;

    @BindView(R.id.suggestion)
    AppCompatTextView mSuggestion;

    @BindView(R.id.reason)
    AppCompatEditText mReason;

    @BindView(R.id.cancel)
    AppCompatTextView mCancel;

    @BindView(R.id.confirm)
    AppCompatTextView mConfirm;

    private String tip = "";

    public RatingDialog(Context context) {
        super(context, R.style.NormalDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a window nothing is inflated or bound, so the @BindView fields stay null.
        if (getWindow() == null) {
            return;
        }
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // A fixed width of 281dp, converted to pixels for this screen; the height follows the
        // content.
        params.width = DensityUtil.dp2px(281.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setContentView(View.inflate(getContext(), R.layout.dialog_rating, null));
        ButterKnife.bind(this);
        // Outside taps don't close it, but the back key still cancels, because cancelable stays at
        // the Dialog default.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        mSuggestion.setVisibility(View.GONE);
        mCancel.setVisibility(View.GONE);
        mReason.setVisibility(View.GONE);
        // Every rate change reaches updateForRating, which switches between the two layouts.
        mRating.setOnRateChangedCallback(this::updateForRating);
        mRating.setRate(5);
    }

    /**
     * A rate below five shows the reason box and a submit button and hides cancel; otherwise the
     * reason box is hidden, cancel is shown and confirm reads as a go button. For example, a rate
     * of 3 shows the input and a rate of 5 hides it.
     */
    private void updateForRating(int rate) {
        if (rate < 5) {
            mSuggestion.setText(StringRes.getString3(R.string.rating_disappointing_reason));
            mSuggestion.setVisibility(View.VISIBLE);
            mReason.setVisibility(View.VISIBLE);
            mConfirm.setText(R.string.rating_submit);
            mCancel.setVisibility(View.GONE);
        } else {
            mSuggestion.setText(StringRes.getString3(R.string.rating_five_star_tip));
            mSuggestion.setVisibility(View.VISIBLE);
            mReason.setVisibility(View.GONE);
            mConfirm.setText(R.string.rating_go);
            mCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound to both buttons and dispatched by view id.
     */
    @OnClick({R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancel) {
            RateTracker.trackRateCancel("index", mRating.getRate());
            dismiss();
        } else if (viewId == R.id.confirm) {
            int rate = mRating.getRate();
            // Only exactly five goes to the store; every other value is sent as feedback.
            if (rate == 5) {
                final Context ctx = getContext();
                // First tries the market scheme restricted to the store app package, then falls
                // back to the web listing; if neither resolves, nothing is launched but the dialog
                // is still dismissed.
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets startActivity work when the dialog's context is not an Activity.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                marketIntent.setPackage("com.android.vending");
                if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
                    ctx.startActivity(marketIntent);
                } else {
                    marketIntent.setPackage(null);
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                    if (marketIntent.resolveActivity(ctx.getPackageManager()) != null) {
                        ctx.startActivity(marketIntent);
                    }
                }
            } else {
                // dismiss() runs right after subscribe returns, so results delivered later arrive
                // after the dialog has closed.
                StoreFeedbackApi.postFeedback(rate, mReason.getText().toString())
                        .subscribe(new Observer() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorDispatcher.showError(RatingDialog.this.getContext(), e);
                            }

                            @Override
                            public void onNext(Object o) {
                                // The toast text does not depend on the response content.
                                JSONObject jsonObject = (JSONObject) o;
                                showSubmitToast(jsonObject);
                            }

                            public void showSubmitToast(JSONObject jsonObject) {
                                ToastUtil.show(StringRes.getString3(R.string.rating_five_star_toast));
                            }
                        });
            }
            // Runs on both the store path and the feedback path, with the rate read again from the
            // bar.
            RateTracker.trackRateSubmit("index", mRating.getRate());
            dismiss();
        }
    }
}
