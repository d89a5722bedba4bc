/*
 * Binds the poll fragment's views: the constructor finds five views in the inflated layout and
 * assigns them to the fragment's fields. Clicks on the three option views go through debouncing
 * listeners to onViewClicked. unbind clears the fields and detaches those listeners, and may run
 * only once.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PollingMultiOption_ViewBinding implements Unbinder {
	private PollingMultiOption target;

	/**
	 * Kept so unbind can remove the click listeners it installed.
	 */
	private View option1ClickView;
	private View option2ClickView;
	private View option3ClickView;

	public PollingMultiOption_ViewBinding(final PollingMultiOption target, View source) {
		this.target = target;

		// Throws if the id is absent or the view is not a TextView, naming the field in the
		// message.
		target.tvQus = Utils.findRequiredViewAsType(source, R.id.tv_qus, "field 'tvQus'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
		// Fetched once and used both as the field value and as the click source, so the error text
		// names both.
		View option1View = Utils.findRequiredView(source, R.id.tv_option1, "field 'tvOption1' and method 'onViewClicked'");
		target.tvOption1 = Utils.castView(option1View, R.id.tv_option1, "field 'tvOption1'", TextView.class);
		option1ClickView = option1View;
		// The debouncing listener ignores further clicks until the current one has been
		// dispatched, so a quick double tap posts one answer.
		option1View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		View option2View = Utils.findRequiredView(source, R.id.tv_option2, "field 'tvOption2' and method 'onViewClicked'");
		target.tvOption2 = Utils.castView(option2View, R.id.tv_option2, "field 'tvOption2'", TextView.class);
		option2ClickView = option2View;
		option2View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		View option3View = Utils.findRequiredView(source, R.id.tv_option3, "field 'tvOption3' and method 'onViewClicked'");
		target.tvOption3 = Utils.castView(option3View, R.id.tv_option3, "field 'tvOption3'", TextView.class);
		option3ClickView = option3View;
		option3View.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		PollingMultiOption target = this.target;
		// target is nulled next, so a second call lands here and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvQus = null;
		target.tvTime = null;
		target.tvOption1 = null;
		target.tvOption2 = null;
		target.tvOption3 = null;

		// Removing the listeners stops the views from keeping a path back to the fragment.
		option1ClickView.setOnClickListener(null);
		option1ClickView = null;
		option2ClickView.setOnClickListener(null);
		option2ClickView = null;
		option3ClickView.setOnClickListener(null);
		option3ClickView = null;
	}
}
