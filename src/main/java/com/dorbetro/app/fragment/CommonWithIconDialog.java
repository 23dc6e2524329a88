/*
 * A centered, animated confirmation dialog with an optional icon, main text, colored second line
 * and two buttons. The static create methods store their arguments in fields through setters, and
 * initViews later applies them to the bound views, so values must be set before the views are
 * created. Sentinel values keep the layout's defaults: -1 for icon and color, 0 for positive text,
 * and empty or null for texts and listeners. A button without a listener dismisses the dialog.
 */
package com.dorbetro.app.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.DebouncedClickListener;

public class CommonWithIconDialog extends HNBaseAnimationDialogFragment {
	@Bind(R.id.iv_dialog_icon)
	ImageView mIvDialogIcon;
	@Bind(R.id.tv_dialog_content)
	TextView mTvDialogContent;
	@Bind(R.id.tv_dialog_second_content)
	TextView mTvDialogSecondContent;
	@Bind(R.id.tv_positive)
	TextView mTvPositive;
	@Bind(R.id.tv_negative)
	TextView mTvNegative;
	private String content;
	private String secondContent;
	/**
	 * -1 keeps the layout's text color. As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white,
	 * so white cannot be chosen through this field.
	 */
	private int secondContentColor = -1;
	/**
	 * 0 is never a valid Android resource id, so it means keep the layout's label.
	 */
	private int positiveTextRes;
	private String negativeText;
	private View.OnClickListener negativeListener;
	private View.OnClickListener positiveListener;
	/**
	 * Only -1 skips the icon. A field left at its default of 0 is still passed to
	 * setImageResource.
	 */
	private int iconRes;


	@Override
	public int getAnimStyle() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return R.style.AnimScaleAlphy;
		} else {
			return R.style.AnimScale;
		}

	}

	public static CommonWithIconDialog create(String content, @StringRes int positiveRes,
											  String secondContent,
											  @DrawableRes int iconRes,
											  int secondContentColor,
											  View.OnClickListener positiveListener,
											  String negativeText,
											  View.OnClickListener negativeListener) {
		CommonWithIconDialog commonWithIconDialog = new CommonWithIconDialog();
		commonWithIconDialog.setContent(content);
		commonWithIconDialog.setIconRes(iconRes);
		commonWithIconDialog.setPositiveText(positiveRes);
		commonWithIconDialog.setPositiveListener(positiveListener);
		commonWithIconDialog.setNegativeText(negativeText);
		commonWithIconDialog.setNegativeListener(negativeListener);
		commonWithIconDialog.setSecondContentColor(secondContentColor);
		commonWithIconDialog.setSecondContent(secondContent);
		return commonWithIconDialog;
	}

	public static CommonWithIconDialog createSimple(String content, @StringRes int positiveRes,
													View.OnClickListener positiveListener) {
		// Passes -1 for icon and color so the layout's own icon and color stay. Passes null for
		// the negative text and listener, so that button keeps its label and only dismisses.
		return create(content, positiveRes, null, -1, -1, positiveListener, null, null);
	}

	public static CommonWithIconDialog createWithIcon(String iconContent,
													  String secondContent,
													  int secondContentColor,
													  View.OnClickListener positiveListener) {
		// Always uses the make_sure label and the exclamation icon. The negative button keeps its
		// layout label and dismisses.
		return create(iconContent, R.string.make_sure, secondContent, R.drawable.ic_exclamation_point, secondContentColor, positiveListener, null, null);
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_protected_item_off_notify_layout;
	}

	@Override
	public void initViews() {
		// Null and empty content both hide the main text view entirely.
		if (!TextUtils.isEmpty(content)) {
			mTvDialogContent.setVisibility(View.VISIBLE);
			mTvDialogContent.setText(content);
		} else {
			mTvDialogContent.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(negativeText)) {
			mTvNegative.setText(negativeText);
		}

		if (positiveTextRes != 0) {
			mTvPositive.setText(positiveTextRes);
		}

		if (iconRes != -1) {
			mIvDialogIcon.setImageResource(iconRes);
		}

		// The fallback dismisses through a DebouncedClickListener. A caller's listener replaces it
		// completely, so that listener must dismiss the dialog itself if dismissal is wanted.
		if (negativeListener == null) {
			mTvNegative.setOnClickListener(new DebouncedClickListener() {
				@Override public void onDebouncedClick(View v) {
					// dismissAllowingStateLoss avoids the exception that a plain dismiss throws
					// when the click arrives after the host's state has been saved.
					dismissAllowingStateLoss();
				}
			});
		} else {
			mTvNegative.setOnClickListener(negativeListener);
		}

		//第二显示内容显示.
		if (!TextUtils.isEmpty(secondContent)) {
			mTvDialogSecondContent.setVisibility(View.VISIBLE);
			mTvDialogSecondContent.setText(secondContent);
			// The color is only applied when there is second content to show.
			if (secondContentColor != -1) {
				mTvDialogSecondContent.setTextColor(secondContentColor);
			}
		} else {
			mTvDialogSecondContent.setVisibility(View.GONE);
		}

		if (positiveListener != null) {
			mTvPositive.setOnClickListener(positiveListener);
		} else {
			mTvPositive.setOnClickListener(new DebouncedClickListener() {
				@Override public void onDebouncedClick(View v) {
					dismissAllowingStateLoss();
				}
			});
		}
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	public void setIconRes(@DrawableRes int iconRes) {
		this.iconRes = iconRes;
	}


	public void setNegativeListener(View.OnClickListener negativeListener) {
		this.negativeListener = negativeListener;
	}

	public void setPositiveListener(View.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	public void setPositiveText(@StringRes int positiveTextRes) {
		this.positiveTextRes = positiveTextRes;
	}

	public void setNegativeText(String negativeText) {
		this.negativeText = negativeText;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSecondContentColor(int secondContentColor) {
		this.secondContentColor = secondContentColor;
	}

	public void setSecondContent(String secondContent) {
		this.secondContent = secondContent;
	}
}
