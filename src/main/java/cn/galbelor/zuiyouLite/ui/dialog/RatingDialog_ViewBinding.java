/*
 * Connects RatingDialog's view fields and click handler to the views found in a given root, and
 * removes that link on unbind. The constructor looks up each required id, casts it to the field's
 * type, and gives cancel and confirm a debounced listener that forwards to target.onClick. It
 * keeps those two views so unbind can clear their listeners. unbind works once: it nulls the
 * target and every field, and a second call throws IllegalStateException.
 */
package cn.galbelor.zuiyouLite.ui.dialog;

import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.galbelor.zuiyouLite.R;
import cn.galbelor.zuiyouLite.widget.StarRatingBar;

public class RatingDialog_ViewBinding implements Unbinder {
    private RatingDialog target;

    private View viewCancel;
    private View viewConfirm;

    public RatingDialog_ViewBinding(final RatingDialog target, View source) {
        this.target = target;

        View view;
        // Required lookups throw when the id is missing from the layout, so a layout change
        // without these ids fails here.
        target.mRating = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRating'", StarRatingBar.class);
        target.mSuggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'mSuggestion'", AppCompatTextView.class);
        target.mReason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'mReason'", AppCompatEditText.class);
        // One lookup serves both the field and the listener, and the view is kept in viewCancel
        // for unbind.
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onClick'");
        target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", AppCompatTextView.class);
        viewCancel = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'onClick'");
        target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", AppCompatTextView.class);
        viewConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RatingDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first is what makes a repeated unbind detectable.
        this.target = null;

        target.mRating = null;
        target.mSuggestion = null;
        target.mReason = null;
        target.mCancel = null;
        target.mConfirm = null;

        // Clearing the listeners drops their references to the dialog.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
    }
}
