/*
 * Base for the health-flow fragments. It holds the container id that new fragments are added into
 * and shared main and background executors. It also has helpers that toggle a subclass-supplied
 * pull-to-refresh spinner and push fragments onto the back stack. Subclasses may return null from
 * getSwipeLayout, and then showLoading and hideLoading do nothing.
 */
package com.tallevo.health.other;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.qbCalling.utils.FragmentExecuotr;

import java.util.concurrent.Executor;

public abstract class BaseHealthFragment extends Fragment {

    protected int MAIN_LAYOUT = R.id.flRoot;

    protected Executor mainExecutor = DefaultExecutorSupplier
            .getInstance().forMainThreadTasks();

    protected Executor backGround = DefaultExecutorSupplier
            .getInstance().forBackgroundTasks();

    protected abstract SwipeRefreshLayout getSwipeLayout();

    protected void showLoading() {
        mainExecutor.execute(() -> {
            SwipeRefreshLayout swipeLayout = getSwipeLayout();
            if (swipeLayout != null && !swipeLayout.isRefreshing()) {
                swipeLayout.setEnabled(true);
                swipeLayout.setRefreshing(true);
            }
        });
    }

    public void hideLoading() {
        mainExecutor.execute(() -> {
            SwipeRefreshLayout swipeLayout = getSwipeLayout();
            if (swipeLayout != null && swipeLayout.isRefreshing()) {
                swipeLayout.setEnabled(false);
                swipeLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Falls back to the activity's support fragment manager when this fragment has none, so the
     * new fragment still goes into MAIN_LAYOUT with a back-stack entry.
     */
    public void executeFragment(Fragment fragment, String TAG) {
        FragmentExecuotr.addFragmentWithBackStack((getFragmentManager()==null?getActivity().getSupportFragmentManager():getFragmentManager()), MAIN_LAYOUT, fragment,TAG);
    }
    protected void onBackPressed(){
        getFragmentManager().popBackStack();
    }
}
