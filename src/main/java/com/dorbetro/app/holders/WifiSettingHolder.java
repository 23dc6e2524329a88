/*
 * Shows one Wi-Fi entry of a list and lets the user edit and save it. bindListener records which
 * callback interfaces the event listener implements, and setData reads that result, so
 * bindListener must run first. setData copies MWifiSettingItemData into the switch, name,
 * password, encryption and hide views and installs the click handlers. A save passes the save
 * button's checks, then saveWifiInfo's checks and change test, then a WifiApi request whose result
 * goes to the TaskControl. The encryption dialog opened from this row reports its choice through
 * setEncryptLabelValue.
 */
package com.dorbetro.app.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.api.WifiApi;
import com.dorbetro.app.callback.StateMarker;
import com.dorbetro.app.callback.TaskControl;
import com.dorbetro.app.callback.OnWifiSwitchListener;
import com.dorbetro.app.network.LoginRedirectObserver;
import com.dorbetro.app.dialog.WifiSettingEncryptTypesDialog;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.MEncryptMethodData;
import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.app.mqtt.TopicUtils;
import com.dorbetro.app.utils.EmojiUtils;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_model.BaseResponse;
import com.dorbetro.common.retrofit.ApiClient;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RxUtils;
import com.dorbetro.common.utils.DebouncedClickListener;
import com.dorbetro.common.utils.ScreenUtils;

import java.nio.charset.Charset;

public class WifiSettingHolder extends BaseRVAdapter.BaseViewHolder<MWifiSettingItemData> {
    @Bind(R.id.tv_wifi_type)
    CommonInfoViewGroup mTvWifiType;
    @Bind(R.id.civg_wifi_state)
    CommonInfoSwitchView mCivgWifiState;
    @Bind(R.id.civg_wifi_name)
    CommonInfoViewGroup mCivgWifiName;
    @Bind(R.id.civg_wifi_psw)
    CommonInfoViewGroup mCivgWifiPsw;
    @Bind(R.id.civg_encrypt_type)
    CommonInfoViewGroup mCivgEncryptType;
    @Bind(R.id.cisv_hide_wifi)
    CommonInfoSwitchView mCisvHideWifi;
    @Bind(R.id.tv_save_speed_setting)
    TextView mTvSaveSpeedSetting;
    @Bind(R.id.ll_wifi_setting)
    LinearLayout mLlWifiSetting;
    /**
     * Receives the save outcome; set in bindListener only when the event listener implements
     * TaskControl.
     */
    private TaskControl resultListener;
    /**
     * True when the event listener implements StateMarker. It hides the category title and
     * encryption row, makes the password optional and changes how the password counts as changed.
     */
    private boolean visitor;
    private OnWifiSwitchListener switchListener;
    /**
     * The encryption label and value currently chosen in the row. setData creates it or refills
     * it, and setEncryptLabelValue replaces it. saveWifiInfo sends its value.
     */
    private MCommonLabelValue encryptLabelValue;
    /**
     * Kept so that a chosen encryption type or clear() can dismiss the dialog that is showing.
     */
    private WifiSettingEncryptTypesDialog encryptTypesDialog;

    public WifiSettingHolder(ViewGroup parent) {
        super(parent, R.layout.group_wifi_states_layout);
    }

    /**
     * Dismisses any open encryption dialog without a state-loss check, so this also works after
     * the host has saved its state, then drops the reference.
     */
    @Override
    public void clear() {
        super.clear();
        DialogFragment dialog = encryptTypesDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            encryptTypesDialog = null;
        }
    }

    private WifiApi getWifiService() {
        return ApiClient.createService(WifiApi.class);
    }

    /**
     * Compares the views and the encryption choice with the bound data. Any difference in hide
     * state, name, encryption type or password returns true.
     */
    private boolean isWifiInfoChanged() {
       String currentWifiName = data.getWifiName();
       String currentWifiPsw = data.getPassword();
       String currentEncryptType = data.getEncryptionMethod() != null ? data.getEncryptionMethod().getEncryptionType() : null;
       int currentHideState = data.getIsHide();
       String wifiName = mCivgWifiName.getContent();
       String wifiPsw = mCivgWifiPsw.getContent();
       if(mCisvHideWifi.getSwitchStatus() != currentHideState){
           return true;
       }
       if(!currentWifiName.equals(wifiName)){
           return true;
       }
       // Compares encryptType, the type recorded in setData, with the type stored in data.
       // setEncryptLabelValue writes the new choice into data, so this is skipped when encryptType
       // is empty.
       if(encryptLabelValue !=null && !TextUtils.isEmpty(encryptType)){
           if(!encryptType.equals(currentEncryptType)){
               return true;
           }
       }
       // Visitor: if a password is stored, an empty or different input counts as a change. If none
       // is stored, any non-empty input counts as a change.
       if(visitor){
           if(!TextUtils.isEmpty(currentWifiPsw)){
               if(!TextUtils.isEmpty(wifiPsw) && wifiPsw.equals(currentWifiPsw)){
               }else{
                   return true;
               }
           }else{
               if(!TextUtils.isEmpty(wifiPsw)){
                   return true;
               }
           }
       }else{
           // Non-visitor: input only counts as changed when a password is already stored. With
           // none stored, a new password alone returns false.
           if(!TextUtils.isEmpty(currentWifiPsw)) {
               if(!currentWifiPsw.equals(wifiPsw)){
                   return true;
               }
           }
       }
       return false;
    }

    /**
     * Validates the trimmed name and password, skips the request when nothing changed, then sends
     * the new values for the current router.
     */
    private void saveWifiInfo() {
        String wifiName = mCivgWifiName.getContent().trim();
        String wifiPsw  = mCivgWifiPsw.getContent().trim();
        if(TextUtils.isEmpty(wifiName)){
            dispatchIntEvent(R.string.please_input_wifi_name);
            return;
        }
        if(!visitor){
            if(TextUtils.isEmpty(wifiPsw)){
                dispatchIntEvent(R.string.please_input_wifi_psw);
                return;
            }
        }else{
            // Visitor passwords may be empty, but non-empty ones are limited to 16 characters. For
            // example, a 17-character password stops here.
            if(!TextUtils.isEmpty(wifiPsw) && wifiPsw.length()>16){
                dispatchStringEvent(SuperViewHolder.formatString(R.string.wifi_psw_oversize,16));
                return;
            }
        }
        // Stops silently when TopicUtils reports no unique code.
        if(TopicUtils.isUniqueCodeEmpty()){
             return;
        }
        if(!isWifiInfoChanged()){
            dispatchIntEvent(R.string.changed_wifi_info_and_save);
            return;
        }
        // Dispatched before the request starts.
        dispatchAttached();
        getWifiService().saveWifi(MmkvStore.getCurrentRouterId(),encryptLabelValue.getValue(),wifiName,wifiPsw,data.getCategory())
                .compose(RxUtils.observableScheduler())
                .subscribe(new LoginRedirectObserver<BaseResponse>(){
                    @Override
                    public void onData(BaseResponse baseResponse) {
                        if (resultListener == null) {
                            return;
                        }
                        // A null response or any status other than the string "200" calls
                        // resumeTask. Only "200" calls pauseTask.
                        if (baseResponse == null || !"200".equals(baseResponse.getStatus())) {
                            resultListener.resumeTask();
                        } else {
                            resultListener.pauseTask();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        if(resultListener!=null){
                            resultListener.resumeTask();
                        }
                    }
                });
    }

    /**
     * Updates the switch, the data flag (1 or 0) and whether the detail block is shown, all
     * together.
     */
    public void setWifiEnabled(boolean isEnable){
        mCivgWifiState.setSwitchStatus(isEnable);
        data.setOnOff(isEnable?1:0);
        mLlWifiSetting.setVisibility(isEnable?View.VISIBLE:View.GONE);
    }

    public boolean isHideWifi(){
       return mCisvHideWifi.isSwitchChecked();
    }
    public boolean isWifiEnabled(){

      return   mCivgWifiState.isSwitchChecked();
    }



    /**
     * Copies the name and password views and the current encryption choice into data. It builds a
     * new MEncryptMethodData instead of changing the existing one.
     */
    public void saveViewToData() {
           String wifiName = mCivgWifiName.getContent();
           String wifiPsw = mCivgWifiPsw.getContent();
        data.setWifiName(wifiName);
        data.setPassword(wifiPsw);
        MEncryptMethodData encryptMethodData  = new MEncryptMethodData();
        encryptMethodData.setEncryptionName(encryptLabelValue.getLabel());
        encryptMethodData.setEncryptionType(encryptLabelValue.getValue());
        data.setEncryptionMethod(encryptMethodData);
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new WifiSettingHolder(parent);
    }

    /**
     * Each interface check is independent, so one listener can fill several roles. visitor is
     * reset for every non-null listener.
     */
    @Override
    public void bindListener(BaseView eventListener) {
        super.bindListener(eventListener);
        if (eventListener != null) {
          if(eventListener instanceof  TaskControl){
              resultListener = (TaskControl)eventListener;
          }
          if(eventListener instanceof OnWifiSwitchListener){
              switchListener = (OnWifiSwitchListener)eventListener;
          }
          if(eventListener instanceof  StateMarker){
              visitor = true;
          }else{
              visitor = false;
          }
        }
    }
    /**
     * Encryption type as loaded by setData. It stays "" when the data has no encryption method.
     */
    private String encryptType = "";
    /**
     * Visitor layout is applied even when itemData is null. All the content and listeners below
     * need data.
     */
    @Override
    public void setData(MWifiSettingItemData itemData) {
        super.setData(itemData);
        if(visitor){
            mTvWifiType.setVisibility(View.GONE);
            mCivgWifiState.setTitleContent(SuperViewHolder.getString(R.string.visitor_wifi_switch));
            mCivgWifiState.setDesContent(null);
            mCivgWifiState.setLineHeight(ScreenUtils.dpToPx(10.0F));
            mCivgEncryptType.setVisibility(View.GONE);
        }else{
            mCivgEncryptType.setVisibility(View.VISIBLE);
        }
        if (this.data == null) {
            return;
        }
        if(!visitor){
            if(!TextUtils.isEmpty(this.data.getCategoryName())){
                mTvWifiType.setVisibility(View.VISIBLE);
                mTvWifiType.setTitle(this.data.getCategoryName());
            }else{
                mTvWifiType.setVisibility(View.GONE);
            }
        }
        // Only an onOff value of exactly 1 counts as on. The detail block is shown only then.
        boolean isOn = 1 == this.data.getOnOff();
        mCivgWifiState.setSwitchStatus(isOn);

        mLlWifiSetting.setVisibility(isOn?View.VISIBLE:View.GONE);
        mCivgWifiName.setContent(this.data.getWifiName());
        mCivgWifiPsw.setContent(this.data.getPassword());
        MEncryptMethodData encrypt = this.data.getEncryptionMethod();
        // The existing object is reused and overwritten, so label and value become null when data
        // has no encryption method.
        if(encryptLabelValue == null){
            encryptLabelValue = new MCommonLabelValue();
        }
        String encryptText = encrypt != null ? encrypt.getEncryptionName() : null;
        encryptLabelValue.setLabel(encryptText);
        encryptLabelValue.setValue(encrypt != null ? encrypt.getEncryptionType() : null);
        if (encrypt != null) {
            mCivgEncryptType.setContent(encryptText);
            encryptType = encrypt.getEncryptionType();
        }
        mCisvHideWifi.setSwitchStatus(1 == this.data.getIsHide());

        // Opens the encryption dialog only when an activity is available and data has an
        // encryption method. The data item is passed as the method's extra.
        mCivgEncryptType.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(eventListener!=null && eventListener.getActivity()!=null && data.getEncryptionMethod()!=null){
                    data.getEncryptionMethod().setExtra(data);
                    encryptTypesDialog = WifiSettingEncryptTypesDialog.newInstance(eventListener,data.getEncryptionMethod());
                    encryptTypesDialog.show(eventListener.getActivity().getSupportFragmentManager(),"WifiSettingEncryptTypesDialog");
                }
            }
        });

        mTvSaveSpeedSetting.setOnClickListener(new DebouncedClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                String wifiPsw = mCivgWifiPsw.getContent();
                String mWifiName = mCivgWifiName.getContent();
                if(TextUtils.isEmpty(mWifiName)){
                    dispatchStringEvent(SuperViewHolder.getString(R.string.must_input_wifi_name));
                    return;
                }
                mWifiName = mWifiName.trim();
                int psLen = wifiPsw.length();
                // The name was non-empty before trimming, so an empty result means it held only
                // whitespace.
                if(!TextUtils.isEmpty(mWifiName)){
                    if(EmojiUtils.containsEmoji(mWifiName)){
                        dispatchIntEvent(R.string.wifi_name_contains_emoji);
                        return;
                    }
                    // The limit is 25 UTF-8 bytes, not characters. For example, 9 three-byte
                    // characters (27 bytes) are rejected, though they are only 9 characters.
                    if(mWifiName.getBytes(Charset.forName("utf-8")).length > 25){
                        dispatchStringEvent(SuperViewHolder.getString(R.string.wifi_name_oversize));
                    }else{
                        if(visitor){
                            saveWifiInfo();
                        }else {
                            // Non-visitor passwords must be 8 to 16 characters, untrimmed here.
                            // For example, a 7-character password shows the length message and
                            // nothing is saved.
                            if(psLen>=8 && psLen<=16){
                                saveWifiInfo();
                            }else{
                                dispatchStringEvent(SuperViewHolder.formatString(R.string.wifi_psw_min_length,8,16));
                            }
                        }
                    }
                }else{
                    dispatchStringEvent(SuperViewHolder.getString(R.string.wifi_name_spacial_limit));
                }
            }
        });
        // The switch is not changed here. The listener receives the requested state, the opposite
        // of data's onOff, and applies it, for example through setWifiEnabled.
        mCivgWifiState.setSwitchOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                if(switchListener!=null){
                    boolean isOn = data.getOnOff()!=1;
                    switchListener.onWifiSwitchChanged(mCivgWifiState.getSwitch(),mLlWifiSetting,data,isOn);
                }

            }
        });
        // As with the Wi-Fi switch, the listener gets the opposite of data's isHide and decides
        // whether to apply it through setHideWifi.
        mCisvHideWifi.setSwitchOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                if(switchListener!=null){
                    boolean isOn = data.getIsHide()!=1;
                    switchListener.onWifiSwitchToggled(mCisvHideWifi.getSwitch(),data,isOn);
                }
            }
        });

    }

    /**
     * Called with the dialog's choice. It writes the type and name into data's existing encryption
     * method, updates the row text and dismisses the dialog. A null value only clears the field.
     */
    public void setEncryptLabelValue(MCommonLabelValue labelValue) {
        this.encryptLabelValue = labelValue;
        if(encryptLabelValue!=null){
            data.getEncryptionMethod().setEncryptionType(labelValue.getValue());
            data.getEncryptionMethod().setEncryptionName(labelValue.getLabel());
            mCivgEncryptType.setContent(encryptLabelValue.getLabel());
            if(encryptTypesDialog!=null){
                encryptTypesDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Keeps the hide switch and data's isHide (1 or 0) in step.
     */
    public void setHideWifi(boolean isHide){
        mCisvHideWifi.setSwitchStatus(isHide);
        data.setIsHide(isHide?1:0);
    }
}
