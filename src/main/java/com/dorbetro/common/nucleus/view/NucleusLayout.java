/*
 * FrameLayout base that gives a custom view its own presenter, with window attach and detach
 * taking the place of an activity's lifecycle. The PresenterDelegate comes from the concrete
 * class's RequiresPresenter annotation, and setPresenterFactory can swap in another factory. The
 * view is taken when attached to a window, except in layout-editor preview, and dropped on detach.
 * On detach the presenter is also destroyed unless the host activity is changing configuration.
 * Presenter state is saved together with the parent view state in one Bundle.
 */
package com.dorbetro.common.nucleus.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorbetro.common.lifecycle.ViewLifecycle;
import com.dorbetro.common.nucleus.factory.PresenterFactory;
import com.dorbetro.common.nucleus.factory.ReflectionPresenterFactory;

public class NucleusLayout<P extends ViewLifecycle>
        extends FrameLayout
        implements PresenterView<P> {

    private PresenterDelegate<P> presenterDelegate =
            new PresenterDelegate<>(ReflectionPresenterFactory.fromAnnotation(getClass()));

    public NucleusLayout(Context context) {
        super(context);
    }

    public NucleusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NucleusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext() until it finds an Activity; for
     * example, a ContextThemeWrapper around an activity resolves to that activity. Any other
     * context throws IllegalStateException, so detaching this view requires an activity-backed
     * context.
     */
    public Activity getActivity() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (!(context instanceof Activity)) {
            throw new IllegalStateException("Expected an activity context, got " + context.getClass().getSimpleName());
        }

        return (Activity) context;
    }

    /**
     * 获取 P
     */
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    public PresenterFactory<P> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode() is true in layout-editor previews, so previews never attach a presenter.
        if (!isInEditMode()) {
            presenterDelegate.takeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        presenterDelegate.dropView();
        presenterDelegate.onDestroy(!getActivity().isChangingConfigurations());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState below; Android calls these state hooks
        // only for views that have an id.
        Bundle bundle = (Bundle) state;

        super.onRestoreInstanceState(bundle.getParcelable("parent_state"));
        presenterDelegate.onRestoreInstanceState(bundle.getBundle("presenter_state"));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBundle("presenter_state", presenterDelegate.onSaveInstanceState());
        bundle.putParcelable("parent_state", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * 设置 P 的工厂类
     *
     * @param presenterFactory The presenter factory which should be used to create a new presenter.
     */
    public void setPresenterFactory(PresenterFactory<P> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }
}
