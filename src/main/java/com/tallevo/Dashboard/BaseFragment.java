package com.tallevo.Dashboard;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;

import java.util.concurrent.Executor;

// the app's fragments: each says which swipe-to-refresh layout it has (if any) and works on the app's shared threads
public abstract class BaseFragment extends Fragment {

    protected abstract SwipeRefreshLayout getSwipeLayout();

    protected Executor getMainThread() {
        return DefaultExecutorSupplier.getInstance().forMainThreadTasks();
    }

    protected Executor getBackgroundThread() {
        return DefaultExecutorSupplier.getInstance().forBackgroundTasks();
    }
}
