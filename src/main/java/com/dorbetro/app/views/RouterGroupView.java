/*
 * Shows a digital clock face with hour, minute, blinking colon, date, weekday and temperature
 * fields, driven by a main-looper Handler. setOnLine marks state 1 and sends message 1, whose
 * posted runnable toggles the colon, refreshes the date and time, and re-sends message 1 one
 * second later, forming a self-repeating tick. setOffLine sends message 2, which sets state 2,
 * drops pending ticks and fills every field with fixed 8 digits and all weekday labels. stopTimer
 * clears both message kinds and sets state 0, and each tick checks that state before it runs.
 */
package com.dorbetro.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.common.shake.LogUtil;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.CollectionUtils;
import com.dorbetro.common.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RouterGroupView extends RelativeLayout {

	@Bind(R.id.tv_time)
	TextView mTvTime;
	@Bind(R.id.tv_temperature)
	TextView mTvTemperature;
	@Bind(R.id.tv_temperature_logo)
	TextView mTvTemperatureLogo;
	@Bind(R.id.tv_year)
	TextView mTvYear;
	@Bind(R.id.tv_month)
	TextView mTvMonth;
	@Bind(R.id.tv_day)
	TextView mTvDay;
	@Bind(R.id.tv_minute)
	TextView mTvMinute;
	@Bind(R.id.tv_monday)
	TextView mTvMonday;
	@Bind(R.id.tv_tuesday)
	TextView mTvTuesday;
	@Bind(R.id.tv_wednesday)
	TextView mTvWednesday;
	@Bind(R.id.tv_thursday)
	TextView mTvThursday;
	@Bind(R.id.tv_friday)
	TextView mTvFriday;
	@Bind(R.id.tv_saturday)
	TextView mTvSaturday;
	@Bind(R.id.tv_sunday)
	TextView mTvSunday;
	@Bind(R.id.tv_colon)
	TextView mTvColon;
	@Bind(R.id.tv_degree)
	TextView mTvDegree;
	// 0 = stopped, 1 = online (clock ticking), 2 = offline
	private volatile int onlineState;
	
	/**
	 * Filled Sunday first by initTextViews, so the view at index i belongs to the weekday value i
	 * + 1 that updateDateTime compares against.
	 */
	private List<TextView> weekdayViews = new ArrayList<>();
	/**
	 * Message what values mirror onlineState: 1 runs a clock tick and 2 switches to the offline
	 * display.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			handleStatusMessage(msg);
		}
	};

	private void initView() {
		setGravity(Gravity.CENTER);
		setBackground(getResources().getDrawable(R.drawable.bg_black_common_radius_corner));
		View view = RelativeLayout.inflate(getContext(), R.layout.view_router_timer_view, this);
		// Inflating with this as root returns this view, so the bind call fills the annotated
		// fields above; initTextViews must run after it or those fields are still null.
		ButterKnife.bind(view);
		initTextViews();
	}
	
	private void initTextViews(){
		// Loaded from assets once per view and shared by every digit and weekday label.
		Typeface typeface =  Typeface.createFromAsset(getContext().getAssets(), "fonts/Digital_Dismay.otf");
		mTvTime.setTypeface(typeface);
		mTvMinute.setTypeface(typeface);
		mTvColon.setTypeface(typeface);
		mTvYear.setTypeface(typeface);
		mTvMonth.setTypeface(typeface);
		mTvDay.setTypeface(typeface);
		mTvTemperature.setTypeface(typeface);
		mTvTemperatureLogo.setTypeface(typeface);
		mTvDegree.setTypeface(typeface);
		
		mTvMonday.setTypeface(typeface);
		mTvTuesday.setTypeface(typeface);
		mTvWednesday.setTypeface(typeface);
		mTvThursday.setTypeface(typeface);
		mTvFriday.setTypeface(typeface);
		mTvSaturday.setTypeface(typeface);
		mTvSunday.setTypeface(typeface);
		weekdayViews.add(mTvSunday);
		weekdayViews.add(mTvMonday);
		weekdayViews.add(mTvTuesday);
		weekdayViews.add(mTvWednesday);
		weekdayViews.add(mTvThursday);
		weekdayViews.add(mTvFriday);
		weekdayViews.add(mTvSaturday);
		
		// Fills the clock right away, so current values show before any tick arrives.
		updateDateTime();
	}
	
	private void updateDateTime(){
		long currentTimeMillis = System.currentTimeMillis();
		int weekday = DateUtils.getDayOfWeek(currentTimeMillis);
		String time = DateUtils.formatWithPattern(currentTimeMillis, DateUtils.TIME_FORMAT);
		// Relies on the time pattern giving at least two colon-separated parts, e.g. "09:45" puts
		// "09" in the hour field and "45" in the minute field.
		String[] times = time.split(":");
		mTvTime.setText(times[0]);
		mTvMinute.setText(times[1]);
		
		String date = DateUtils.formatWithPattern(currentTimeMillis, DateUtils.DATE_FORMAT);
		// Expects three dash-separated parts in year, month, day order; fewer parts would make the
		// index access fail.
		String[] dates = date.split("-");
		mTvYear.setText(dates[0]);
		mTvMonth.setText(dates[1]);
		mTvDay.setText(dates[2]);
		
		for (int i = 0; i < weekdayViews.size(); i++) {
			TextView textView = weekdayViews.get(i);
			// Only the matching label stays visible, e.g. weekday 1 shows index 0 (Sunday) and 7
			// shows Saturday; a value outside 1 to 7 hides all seven.
			if (weekday == i + 1) {
				textView.setVisibility(View.VISIBLE);
			} else {
				textView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void showWeekdays(){
		// Returns early if the list has not been filled yet.
		if (CollectionUtils.isCollectionEmpty(weekdayViews)) {
			return;
		}
		for (int i = 0; i < weekdayViews.size(); i++) {
			TextView textView = weekdayViews.get(i);
			textView.setVisibility(View.VISIBLE);
		}
	}

	public void resetTemperature() {
		if (mTvTemperature != null) {
			mTvTemperature.setText("88");
		}
	}

	/**
	 * An empty argument keeps the current reading; "-" is written only when the field is also
	 * empty, e.g. old "23" stays "23", old "" becomes "-".
	 */
	public void setTemperature(String temperature) {
		String oldTemp = mTvTemperature.getText().toString();
		if (TextUtils.isEmpty(temperature)) {
			if (TextUtils.isEmpty(oldTemp)) {
				mTvTemperature.setText("-");
			}
		} else {
			mTvTemperature.setText(temperature);
		}
	}
	
	public RouterGroupView(Context context) {
		this(context, null);
	}

	public RouterGroupView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * Both shorter constructors end here, so every way of building the view runs initView once.
	 */
	public RouterGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}
	
	public void setOffLine(){
		if (onlineState != 2) {
			LogUtil.logInfo(RouterGroupView.class.getSimpleName(), "setOffLineView");
			// onlineState only becomes 2 when the message is handled, so calls made before that
			// each queue another message 2.
			handler.sendEmptyMessage(2);
		}
	}
	
	public void setOnLine(){
		// The state is marked when the message is sent, so the check skips repeats while that
		// message is still pending or the state is active.
		if (onlineState != 1) {
			LogUtil.logInfo(RouterGroupView.class.getSimpleName(), "setOnLineView");
			onlineState = 1;
			handler.sendEmptyMessage(1);
		}
	}
	
	public void stopTimer(){
		// Removes only queued messages; a tick runnable already posted is stopped by its own
		// onlineState check.
		handler.removeMessages(1);
		handler.removeMessages(2);
		onlineState = 0;
	}
	
	public void handleStatusMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each tick reschedules itself at the end, so the chain continues only while
			// onlineState stays 1.
			ActivityStack.postOnMain(new Runnable() {
				@Override
				public void run() {
					// stopTimer or offline ran after this tick was posted: the chain ends here.
					if (onlineState != 1) return;
					if (mTvColon.getVisibility() == View.VISIBLE) {
						mTvColon.setVisibility(View.INVISIBLE);
					} else {
						mTvColon.setVisibility(View.VISIBLE);
					}
					updateDateTime();
					// tag is this runnable's own class name
					LogUtil.logInfo(getClass().getSimpleName(), "what = 1 , delay = 1000");
					handler.sendEmptyMessageDelayed(1, 1000);
				}
			});
			break;
		case 2:
			// Setting state before removing ticks means any tick runnable already posted sees
			// state 2 and returns without rescheduling.
			onlineState = 2;
			handler.removeMessages(1);
			LogUtil.logInfo(RouterGroupView.class.getSimpleName(), "what = 2 , delay = 0");
			ActivityStack.postOnMain(new Runnable() {
				@Override
				public void run() {
					mTvTime.setText("88");
					mTvMinute.setText("88");
					mTvYear.setText("8888");
					mTvMonth.setText("88");
					mTvDay.setText("88");
					// Unlike resetTemperature, this passes the digits through the temperature
					// string resource.
					mTvTemperature.setText(getContext().getString(R.string.temperature, "88"));
					mTvColon.setVisibility(View.VISIBLE);
					// All seven labels become visible, not just one, as part of the offline face.
					showWeekdays();
				}
			});
			break;
		default:
			break;
		}
	}

}
