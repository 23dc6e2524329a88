/*
 * Controls a title bar whose child views are looked up by id within this layout, shown or hidden
 * according to a numeric type, and whose clicks are forwarded to optional callback interfaces.
 * setType only stores the type, and setTitle applies it, because setTitle calls initViews, which
 * finds the children, makes this view the click handler of each, and sets their visibility.
 * onClick then maps the clicked view's id to one callback. setTitleCity and setRightEnable look
 * their views up on every call instead of using the cached fields.
 */
package com.dorbetro.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.common.R;

//封装标题栏
public class TitleViewSimple extends RelativeLayout implements View.OnClickListener {
	/**
	 * These child references stay null until initViews runs from setTitle.
	 */
	private RelativeLayout rightLayout;
	private RelativeLayout rightSettingLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout stringLayout;
	private RelativeLayout searchLayout;
	private Button titleButton;
	private Button rightSettingButton;
	private Button rightButton;
	private Button leftButton;
	private ImageView titleArrows;
	private ImageView titleIcon;
	private TextView cityText;
	private TextView rightText;
	
	/**
	 * Only values 0 to 7 match a case in initViews; any other value leaves every child's
	 * visibility as the layout declared it.
	 */
	private int type = 1;//1代表啥都没有，3代表中间，4代表中间和右边
	
	OnTitleActedListener titleActedListener;//事件回调监听器---左右子view
	OnSettingClickListener settingClickListener;
	OnTitleScreenClickListener titleScreenClickListener;
	OnStringClickListener stringClickListener;
    OnRightTvClickListener rightTvClickListener;

    //构造函数
	//--------------------------------------------------------------------------------------------------------------------------
	public TitleViewSimple(Context context) {
		super(context);
	}
	
	public TitleViewSimple(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
	}
	
	public TitleViewSimple(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	//接口定义
	//--------------------------------------------------------------------------------------------------------------------------
	//点击子view时的回调方法
	public interface  OnTitleActedListener {
		void onLeftClick ();
		void onRightClick ();
	}
	
	//点击设置时的回调方法
	public interface OnSettingClickListener {
		void onSettingClick();
	}

	//点击标题时的回调方法
	public interface OnTitleScreenClickListener {
		void onTitleScreenClick();
	}
	
	//点击文字时的回调方法
	public interface OnStringClickListener{void onStringClick();}

    /** define a click callback */
    public interface OnRightTvClickListener{
        void onRightTvClick();
    }
	
	//注册回调接口
	//--------------------------------------------------------------------------------------------------------------------------
	public void setOnTitleActed(OnTitleActedListener listener) {
		this.titleActedListener = listener;
	}
	
	public void setOnTitleScreeClick(OnTitleScreenClickListener listener) {
        this.titleScreenClickListener = listener;
    }
	public void setOnStringClickListener(OnStringClickListener listener) {
		this.stringClickListener = listener;
	}

    //设置文字右tv点击监听
    public void setOnRightTvClickListener(OnRightTvClickListener listener){
        this.rightTvClickListener = listener;
    }
	
	//方法---初始化每个子view的的状态
	//--------------------------------------------------------------------------------------------------------------------------
	private void initViews() {
		//获取界面
		cityLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_city);
		cityText = (TextView) findViewById(R.id.tv_toolbar_city);
		leftLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_left);
		rightSettingLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_right_setting);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_right);
		stringLayout = (RelativeLayout) findViewById(R.id.rl_toolbar_string);
		
		titleButton= (Button) findViewById(R.id.btn_toolbar_title);
		titleIcon = (ImageView) findViewById(R.id.iv_toolbar_title);
		rightSettingButton = (Button) findViewById(R.id.btn_toolbar_right_setting);
		rightButton = (Button) findViewById(R.id.btn_toolbar_right);
		leftButton = (Button) findViewById(R.id.btn_toolbar_left);
		TextView stringText = (TextView) findViewById(R.id.tv_toolbar_string);
		titleArrows = (ImageView) findViewById(R.id.iv_toolbar_title_arrows);
		searchLayout = (RelativeLayout) findViewById(R.id.rl_serach);
		rightText = (TextView) findViewById(R.id.tv_toolbar_right);

		//设置监听
		cityLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		titleButton.setOnClickListener(this);
		rightSettingLayout.setOnClickListener(this);
		rightSettingButton.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		stringLayout.setOnClickListener(this);
        rightText.setOnClickListener(this);
		
		//初始化显示
		switch (type) {
		case 0:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		case 1:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			titleButton.setVisibility(View.GONE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		case 2:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		case 3:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		case 4:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.GONE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		case 5:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			break;
		// Type 6 is the only one that shows the city and search areas, and the only one that
		// changes the title icon, hiding it.
		case 6:
			cityLayout.setVisibility(View.VISIBLE);
			cityText.setVisibility(View.VISIBLE);
			leftLayout.setVisibility(View.GONE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.GONE);
			searchLayout.setVisibility(View.VISIBLE);
			titleIcon.setVisibility(View.GONE);
			break;
		// Type 7 matches type 0 and also shows the title arrows.
		case 7:
			cityLayout.setVisibility(View.GONE);
			cityText.setVisibility(View.GONE);
			leftLayout.setVisibility(View.VISIBLE);
			titleButton.setVisibility(View.VISIBLE);
			rightSettingLayout.setVisibility(View.GONE);
			rightSettingButton.setVisibility(View.GONE);
			rightLayout.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			titleArrows.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	//set方法
	//--------------------------------------------------------------------------------------------------------------------------
	public void setType(int type) {
		// The new type takes effect on the next setTitle call.
		this.type = type;
	}

	/**
	 * @param title --- 标题字符串
	 * function -- 设置标题文本
	 */
	public void setTitle(String title) {
		// initViews reapplies the type's visibility first, and then the text decides the title
		// button: with type 4 and an empty title, the switch shows the button and the check below
		// hides it again.
		initViews();
		if (TextUtils.isEmpty(title))
			titleButton.setVisibility(View.GONE);
		else
			titleButton.setVisibility(View.VISIBLE);
		// The text is set in both branches, so an empty title also clears the previous text.
		titleButton.setText(title);
	}

	/**
	 * @param cityName --- 城市字符串
	 */
	public void setTitleCity(String cityName) {
		// A null or empty name keeps the current text; since the view is found directly, this
		// works before setTitle.
		if (!TextUtils.isEmpty(cityName)) {
			((TextView) findViewById(R.id.tv_toolbar_city)).setText(cityName);
		}
	}
	
	//设置文字右边的按钮是否可以点击
	public void setRightEnable(boolean enable) {
		((Button) findViewById(R.id.btn_toolbar_right)).setEnabled(enable);
	}

	//方法---实现View.OnClickListener接口，实现其中的onClick()方法
	//--------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onClick(View view) {
		// Left and right callbacks fire only when a titleActedListener is set; the string, title and
		// right-text ones fire on their own listeners.
		int id = view.getId();
		// The city area reports through onLeftClick, just like the left layout and left button.
		if (id == R.id.rl_toolbar_city || id == R.id.rl_toolbar_left || id == R.id.btn_toolbar_left) {
			if(titleActedListener!=null){
				titleActedListener.onLeftClick();
			}
		} else if (id == R.id.rl_toolbar_right || id == R.id.btn_toolbar_right) {
			if(titleActedListener!=null){
				titleActedListener.onRightClick();
			}
		} else if (id == R.id.rl_toolbar_right_setting || id == R.id.btn_toolbar_right_setting) {
			settingClickListener.onSettingClick();
		} else if (id == R.id.rl_toolbar_string) {
			if(stringClickListener!=null){
				stringClickListener.onStringClick();
			}
		} else if (id == R.id.btn_toolbar_title) {
			if(titleScreenClickListener!=null){
				titleScreenClickListener.onTitleScreenClick();
			}
		} else if (id == R.id.tv_toolbar_right) {
			if(rightTvClickListener!=null){
				rightTvClickListener.onRightTvClick();
			}
		}
	}
}
