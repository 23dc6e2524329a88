/*
 * Shows one list row describing a router's binding state, driven by a single state string. "none"
 * shows a swipeable banner of setup-step icons and a help link. "online", "connecting" and
 * "offline" instead show a state icon, text and colour, a connection GIF and a wave animation.
 * setData is the entry point: it wires the help click, then either fills the state views and
 * builds the banner pager, or recolours the wave before switching the views. Row and child sizes
 * are fixed at construction from screen height, and clear() stops and drops the wave view and GIF
 * that state changes reuse.
 */
package com.dorbetro.app.holders;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.activity.WebActivity;
import com.dorbetro.app.fragment.RouterStateFragment;
import com.dorbetro.app.models.MRouterListItemData;
import com.dorbetro.app.views.ViewPagerIndicator;
import com.dorbetro.app.views.WaveView;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ImageLoaderHelper;
import com.dorbetro.common.utils.ScreenUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class BindRouterNoteHolder extends BaseRVAdapter.BaseViewHolder<String> {

    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.view_pager_indicator)
    ViewPagerIndicator mViewPagerIndicator;
    @Bind(R.id.rl_banner_container)
    RelativeLayout mRlBannerContainer;
    @Bind(R.id.iv_router_img)
    ImageView mIvRouterImg;
    @Bind(R.id.iv_state)
    ImageView mIvState;
    @Bind(R.id.tv_state)
    TextView mTvState;
    @Bind(R.id.ll_text_state_container)
    LinearLayout mLlTextStateContainer;
    @Bind(R.id.router_state_container)
    RelativeLayout mRouterStateContainer;
    @Bind(R.id.rl_main_view_container)
    RelativeLayout mRlMainViewContainer;
    @Bind(R.id.view_line)
    View mViewLine;
    @Bind(R.id.ll_help_container)
    LinearLayout mLlHelpContainer;
    @Bind(R.id.iv_connect_gif)
    ImageView mIvConnectGif;
    @Bind(R.id.wv_wave)
    WaveView mWvWave;
    @Bind(R.id.rl_wave_container)
    RelativeLayout mRlWaveContainer;
    @Bind(R.id.rl_bottom_states_container)
    RelativeLayout mRlBottomStatesContainer;
    private int[] stepIcons;
    private GifDrawable connectGifDrawable;
    private MRouterListItemData routerItem;


    /**
     * Read once when the class is initialised, so later changes to the fragment's value do not
     * resize rows.
     */
    public static final int itemHeight = RouterStateFragment.currentRouterInfoHeight;
    /**
     * These sizes scale the screen height against an 812 reference and are computed once at class
     * load, truncated by integer division. On a 1624-pixel screen the bottom area is 108, the main
     * view 412 and the router image 308.
     */
    private static final int bottomStatesHeight = (ScreenUtils.getScreenHeight() * 54) / 812;
    private static final int mainViewHeight = (ScreenUtils.getScreenHeight() * 206) / 812;
    private static final int routerImageSize = (ScreenUtils.getScreenHeight() * 154) / 812;


    /**
     * The bound fields are resized right after super(), so they must already be bound there. The
     * router image gets the same width and height, keeping it square.
     */
    public BindRouterNoteHolder(ViewGroup parent) {
        super(parent, R.layout.holder_bind_note_layout);

        // Three icons, one per banner page; the pager adapter's page count is this array's length.
        stepIcons = new int[]{
                R.drawable.icon_step_1,
                R.drawable.icon_step_2,
                R.drawable.icon_step_3

        };

        itemView.getLayoutParams().height = itemHeight;
        mRlBottomStatesContainer.getLayoutParams().height = bottomStatesHeight;
        mRlMainViewContainer.getLayoutParams().height = mainViewHeight;
        mIvRouterImg.getLayoutParams().width = routerImageSize;
        mIvRouterImg.getLayoutParams().height = routerImageSize;

    }

    /**
     * Creates the connection GIF at 1.5 times normal speed and sets it as the image view's
     * background. If decoding throws IOException, the trace is printed and the field stays null,
     * so the next online or connecting update tries again.
     */
    private void loadConnectGif() {
        // The drawable is reused on later state changes until clear() drops it.
        if (connectGifDrawable != null) return;

        try {
            connectGifDrawable = new GifDrawable(appContext.getResources(), R.raw.ic_router_state_connection);
            connectGifDrawable.setSpeed(1.5f);
            ScreenUtils.setBackgroundCompat(mIvConnectGif, connectGifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs a debounced listener on the help container that opens the help page in a web
     * screen. Taps are ignored while there is no event listener or activity. Each non-empty
     * setData call installs it again, replacing the previous listener.
     */
    private void bindHelpClick() {
        mLlHelpContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (eventListener != null && eventListener.getActivity() != null)
                    WebActivity
                            .startWeb(eventListener.getActivity(),
                                    "https://www.router-help.example/m_index.html#/App/viewHelp");
            }
        });
    }


    /**
     * Gives the pager a new adapter each time the row is set to "none", then attaches the
     * indicator to that pager.
     */
    private void setupViewPager() {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return stepIcons.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages use the event listener's activity as context, so a listener with an
                // activity must be bound whenever the pager creates pages.
                ImageView imageView = new ImageView(eventListener.getActivity());
                imageView.setImageResource(stepIcons[position]);
                container.addView(imageView);
                return imageView;
            }
        });
        mViewPagerIndicator.setViewPager(mViewPager);
    }

    /**
     * Stops and drops the wave view and the GIF, then resets the GIF view's state; stepIcons is
     * dropped as well.
     */
    @Override
    public void clear() {
        super.clear();
        if (stepIcons != null) stepIcons = null;
        if (mWvWave != null) {
            mWvWave.stop();
            mWvWave = null;
        }
        if (connectGifDrawable != null) {
            connectGifDrawable.stop();
            connectGifDrawable = null;
        }
        if (mIvConnectGif != null) ScreenUtils.resetViewState(mIvConnectGif);
    }

    /**
     * Green for online and connecting, red for offline; any other value keeps the previous colour.
     * The fill style, timing and radius settings are then reapplied on every call, whatever the
     * state. Returns at once once clear() has dropped the wave.
     */
    private void updateWaveColor(String stateType) {
        if (mWvWave == null) return;
        if ("online".equals(stateType)) {
            mWvWave.setColor(appContext.getResources().getColor(R.color.app_base_green));
        } else if ("offline".equals(stateType)) {
            mWvWave.setColor(appContext.getResources().getColor(R.color.app_base_red));
        } else if ("connecting".equals(stateType)) {
            mWvWave.setColor(appContext.getResources().getColor(R.color.app_base_green));
        }
        mWvWave.setStyle(Paint.Style.FILL);
        mWvWave.setDuration(4000);
        mWvWave.setSpeed(800);
        mWvWave.setMaxRadiusRate(0.85f);
        mWvWave.setInitialRadius(15);
        mWvWave.setInterpolator(new AccelerateInterpolator(0.9f));

    }

    /**
     * Maps the string to a local flag first. An unknown string keeps flag -1, matches no case and
     * leaves every view unchanged. A null string would throw from the string switch, so callers
     * pass non-empty values. Nothing happens without an event listener.
     */
    private void updateStateViews(String stateType) {
        if (eventListener == null) return;
        final int NONE = 0, ONLINE = 1, CONNECTING = 2, OFFLINE = 3;
        int flag = -1;
        switch (stateType) {
            case "offline":
                flag = OFFLINE;
                break;
            case "online":
                flag = ONLINE;
                break;
            case "connecting":
                flag = CONNECTING;
                break;
            case "none":
                flag = NONE;
                break;
        }

        switch (flag) {
            // Show the step banner and help link, hide the state area and GIF, and stop the wave
            // if it is animating.
            case NONE:
                mRlBannerContainer.setVisibility(View.VISIBLE);
                mRouterStateContainer.setVisibility(View.GONE);
                mIvConnectGif.setVisibility(View.GONE);
                mLlHelpContainer.setVisibility(View.VISIBLE);
                if (mWvWave != null && mWvWave.isRunning()) mWvWave.stop();
                break;
            // Green text, GIF loaded and shown, help link hidden, and the wave started.
            case ONLINE:
                mRlBannerContainer.setVisibility(View.GONE);
                mRouterStateContainer.setVisibility(View.VISIBLE);
                mIvState.setImageResource(R.drawable.ic_online);
                mIvConnectGif.setVisibility(View.VISIBLE);
                mLlHelpContainer.setVisibility(View.GONE);
                mTvState.setText(R.string.router_wifi_normal);
                mTvState.setTextColor(appContext.getResources().getColor(R.color.app_base_green));
                loadConnectGif();
                mWvWave.start();
                break;
            // Same views and colour as online with different text, but the wave is stopped instead
            // of started.
            case CONNECTING:
                mRlBannerContainer.setVisibility(View.GONE);
                mRouterStateContainer.setVisibility(View.VISIBLE);
                mIvState.setImageResource(R.drawable.ic_online);
                mIvConnectGif.setVisibility(View.VISIBLE);
                mLlHelpContainer.setVisibility(View.GONE);
                mTvState.setText(R.string.router_wifi_connecting);
                mTvState.setTextColor(appContext.getResources().getColor(R.color.app_base_green));
                loadConnectGif();
                if (mWvWave.isRunning()) {
                    mWvWave.stop();
                }
                break;
            // Red text and icon, GIF hidden, help link shown and the wave started. The GIF is not
            // loaded in this branch.
            case OFFLINE:
                mRlBannerContainer.setVisibility(View.GONE);
                mRouterStateContainer.setVisibility(View.VISIBLE);
                mIvState.setImageResource(R.drawable.ic_offline);
                mIvConnectGif.setVisibility(View.GONE);
                mTvState.setText(R.string.router_wifi_execption);
                mLlHelpContainer.setVisibility(View.VISIBLE);
                mTvState.setTextColor(appContext.getResources()
                        .getColor(R.color.app_base_red));
                mWvWave.start();
                break;
        }


    }

    /**
     * 状态更新
     *
     * @param stateType 状态类型
     */
    private void updateState(String stateType) {
        // Colour is set before updateStateViews, so a wave started there already uses the state's
        // colour.
        updateWaveColor(stateType);
        updateStateViews(stateType);
    }


    /**
     * Null or empty data returns before anything is wired, leaving the row as the previous binding
     * left it. "online", "offline" and "connecting" all reach the same branch and pass the
     * original string on, so the flag each gets does not change the result. "none" skips the wave
     * recolouring and also builds the banner pager. Any other string does nothing past the help
     * click.
     */
    @Override
    public void setData(String data) {
        super.setData(data);
        if (TextUtils.isEmpty(data)) return;
        bindHelpClick();
        final int NONE = 0, ONLINE = 1, CONNECTING = 2, OFFLINE = 3;
        int flag = -1;
        switch (data) {
            case "offline":
                flag = CONNECTING;
                break;
            case "online":
                flag = ONLINE;
                break;
            case "connecting":
                flag = OFFLINE;
                break;
            case "none":
                flag = NONE;
                break;
            default:
                break;
        }
        switch (flag) {
            case NONE:
                updateStateViews(data);
                setupViewPager();
                break;
            case ONLINE:
            case CONNECTING:
            case OFFLINE:
                updateState(data);
                break;

        }
    }

    /**
     * The item is stored even when the image view or the item is missing. The image is only
     * requested when both are present, after removeCachedImage is called for its URL.
     */
    public void setRouterItem(MRouterListItemData item) {
        this.routerItem = item;
        if (mIvRouterImg != null && routerItem != null) {
            ImageLoaderHelper.removeCachedImage(routerItem.getImageUrl());
            ImageLoaderHelper.displayImage(routerItem.getImageUrl(), mIvRouterImg);
        }
    }


    /**
     * Creates a new holder for the given parent, with its own GIF, icons and sizes.
     */
    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new BindRouterNoteHolder(parent);
    }
}
