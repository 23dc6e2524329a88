package com.dorbetro.common.shake;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import com.dorbetro.common.R;

public abstract class BottomSheet extends AlertDialog {
    // Called when one of the clickable views is clicked.
    public interface ItemClickListener {
        void onItemClick(int index);
    }

    protected ItemClickListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                int index = (Integer) v.getTag(R.id.position);
                listener.onItemClick(index);
            }
        }
    };

    protected BottomSheet(Context context) {
        super(context, R.style.BottomSheet);
        Activity ac = (Activity) context;
    }

    // override this to modify the layout params for window manager
    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
    }

    /**
     * You should override this to return the real layout of the dialog
     * return <b>0</b> to indicate use the layout of <code>createContentView</code>
     */
    protected abstract int getLayoutRes();

    /**
     * You can create the content view by yourself to override this
     *
     * @return null if you don't use this one, or the real content view
     */
    protected View createContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow(); // configure dialog window here
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        applyLayoutParams(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        setCanceledOnTouchOutside(true);

        int layout = getLayoutRes();
        if (layout > 0) {
            setContentView(layout);
        } else {
            View v = createContentView();
            if (v != null) {
                setContentView(v);
            }
        }

        int[] ids = getClickableIds();
        if (ids != null && ids.length > 0) {
            for (int i = 0, n = ids.length; i < n; i++) {
                int id = ids[i];
                View view = findViewById(id);
                view.setTag(R.id.position, i);
                view.setOnClickListener(clickListener);
            }
        }

        setupViews();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    protected int[] getClickableIds() {
        return null;
    }

    protected abstract void setupViews();
}
