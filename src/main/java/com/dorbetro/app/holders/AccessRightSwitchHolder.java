/*
 * Shows a row with a switch for a blacklist's on/off state. setData reads getAclOnOff: a value of
 * 1 checks the switch and uses the black_list_off title with the black_list_on_ing description.
 * Any other value unchecks it and uses the opposite pair. A click on the switch passes the bound
 * data to the OnBlackListLoadedListener taken from bindListener. mCisvSwitch is filled by the
 * matching ViewBinder.
 */
package com.dorbetro.app.holders;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.OnBlackListLoadedListener;
import com.dorbetro.app.models.MBlackListData;
import com.dorbetro.app.views.CommonInfoSwitchView;
import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.utils.BaseView;
import com.dorbetro.common.utils.DebouncedClickListener;

public class AccessRightSwitchHolder extends BaseRVAdapter.BaseViewHolder<MBlackListData> {
    @Bind(R.id.cisv_switch)
    CommonInfoSwitchView mCisvSwitch;

    /**
     * Set only when the BaseView given to bindListener implements OnBlackListLoadedListener.
     */
    private OnBlackListLoadedListener switchListener;

    public AccessRightSwitchHolder() {
    }

    public AccessRightSwitchHolder(ViewGroup parent) {
        super(parent, R.layout.holder_black_list_switch_layout);
    }

    @Override
    public void bindListener(BaseView view) {
        super.bindListener(view);
        if (view != null && (view instanceof OnBlackListLoadedListener)) {
            switchListener = (OnBlackListLoadedListener) view;
        }
    }

    @Override
    public SuperViewHolder createViewHolder(ViewGroup parent) {
        return new AccessRightSwitchHolder(parent);
    }

    @Override
    public void setData(MBlackListData data) {
        super.setData(data);
        if (this.data == null) return;
        int status = ((MBlackListData) this.data).getAclOnOff();

        // Example: status 1 gives the black_list_off title and a checked switch. Status 0 or 2
        // gives the black_list_on title and an unchecked switch.
        String title = SuperViewHolder.getString(status==1?R.string.black_list_off:R.string.black_list_on);
        String desTitle = SuperViewHolder.getString(status==1?R.string.black_list_on_ing:R.string.black_list_off_ing);
        mCisvSwitch.setSwitchStatus(status==1);
        mCisvSwitch.setTitleContent(title);
        mCisvSwitch.setDesContent(desTitle);
        mCisvSwitch.setSwitchOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The click is ignored without a listener. The data is read from the field at
                // click time, so it reflects the latest bind.
                if(switchListener != null){
                    switchListener.onBlackListLoaded((MBlackListData) AccessRightSwitchHolder.this.data);
                }
            }
        });

    }
}
