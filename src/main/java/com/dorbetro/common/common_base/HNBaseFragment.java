/*
 * Base fragment that wraps each subclass layout in a shared layout with content, loading, empty
 * and failure areas, and wires the failure area's retry button to loadData. A PermissionHelper
 * made in onAttach serves view lookup, toasts, loading and resources. The view is built in
 * onCreateView, and the subscription set is cleared and bindings released when the view is
 * destroyed.
 */
package com.dorbetro.common.common_base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dorbetro.common.R;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.PermissionHelper;
import com.dorbetro.common.utils.UmengAnalytics;

public abstract class HNBaseFragment extends Fragment implements BaseView {
    private TextView retryButton;
    private ViewGroup rootView;
    private FrameLayout contentContainer;
    private View contentView;

    /**
     * Created once per fragment instance, not once per view.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private PermissionHelper delegate;
    /**
     * 获取ContentView的布局文件
     *
     * @return 返回ContentView的布局文件
     */
    abstract protected int getContentLayoutId();

    abstract protected void loadData();

    public void retryLoad() {
        // Called by the retry button, so subclasses handle retries in loadData.
        loadData();
    }

    public <T extends View> T findView(View parent, int viewId) {
        return   delegate.findViewById(parent,viewId);
    }

    @Override
    public void hideLoading() {
       delegate.hideLoading();
    }

    @Override
    public Resources provideResources() {
        return delegate.provideResources();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must exist before onCreateView, since initStatusViews finds its views through it.
        delegate = new PermissionHelper(HNBaseFragment.this.getActivity(), this);
    }

    /**
     * Fragment的onCreateView方法会在onAttach() 之后，onActivityCreate()之前调用
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before any view is inflated.
        onBeforeCreateView(savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_baserefresh_layout, container, false);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.fl_content_container);
        // Inflated against the container so its layout params apply, but attached only by the next
        // line.
        contentView = inflater.inflate(this.getContentLayoutId(), contentContainer, false);
        contentContainer.addView(contentView);

        initStatusViews(savedInstanceState);

        // Binds after initStatusViews and against the whole shell, so bound fields can refer to
        // views in both the shell and the content.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        // Unbinding happens only when a view was built.
        if (rootView != null) {
            ButterKnife.unbind(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UmengAnalytics.getInstance().onPageEnd(getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.getInstance().onPageStart(getClass().getName());
    }

    protected void onBeforeCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void showToastRes(int msgId) {
        delegate.showToastRes(msgId);
    }

    @Override
    public void showToast(CharSequence msg) {
        delegate.showToast(msg);
    }

    @Override
    public rx.Observable getDataSource() {
        return null;
    }

    @Override
    public void showLoading() {
        delegate.showLoading();
    }


    protected void initStatusViews(Bundle savedInstanceState) {
        // The three layouts are looked up, but only the retry button is kept in a field.
        RelativeLayout errorLayout = findView(rootView, R.id.layout_fail);
        RelativeLayout loadingLayout = findView(rootView, R.id.layout_loading);
        RelativeLayout emptyLayout = findView(rootView, R.id.layout_empty);
        retryButton = findView(rootView, R.id.public_fail_again);
        retryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                retryLoad();
            }
        });
    }
}
