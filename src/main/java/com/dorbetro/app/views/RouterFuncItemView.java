/*
 * Composite item view that inflates a layout with a title, content text and icon directly into
 * this RelativeLayout. Every constructor routes to the three-argument one, so initView runs once
 * however the view is created.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.app.R;

public class RouterFuncItemView extends RelativeLayout {
    public RouterFuncItemView(Context context) {
        this(context, null);
    }

    public RouterFuncItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouterFuncItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated views as children, which lets the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.holder_router_states_func_item_layout, this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_func_title);
        TextView tvContent = (TextView) findViewById(R.id.tv_func_content);
        ImageView imageView = (ImageView) findViewById(R.id.iv_func_icon);

    }
}
