/*
 * Binds an ActivityPendingOrders to its swipe-refresh container, empty-state view and progress
 * bar, and makes taps on button_refresh call the activity's onRefresh. The button's view is kept
 * so unbind can remove that listener after nulling the fields.
 */
package com.my.driver;

import android.view.View;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityPendingOrders_ViewBinding implements Unbinder {
    private ActivityPendingOrders target;

    private View view7f08008c;

    public ActivityPendingOrders_ViewBinding(ActivityPendingOrders target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivityPendingOrders_ViewBinding(final ActivityPendingOrders target, View source) {
        this.target = target;

        View view;
        target.mRefreshView = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshView'", SwipeRefreshLayout.class);
        // mEmptyView is taken as a plain View with no cast, so any view type at empty_view is
        // accepted.
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
        target.picProgress = Utils.findRequiredViewAsType(source, R.id.progressBar_account, "field 'picProgress'", ProgressBar.class);
        // The button has no field of its own; the error text names only the method it triggers.
        view = Utils.findRequiredView(source, R.id.button_refresh, "method 'onRefresh'");
        view7f08008c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The tapped View is ignored, since onRefresh takes no arguments.
                target.onRefresh();
            }
        });
    }

    @Override
    public void unbind() {
        ActivityPendingOrders target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshView = null;
        target.mEmptyView = null;
        target.picProgress = null;

        view7f08008c.setOnClickListener(null);
        view7f08008c = null;
    }
}
