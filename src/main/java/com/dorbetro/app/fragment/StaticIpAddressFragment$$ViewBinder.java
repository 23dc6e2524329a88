/*
 * Connects the five address rows and the save button of StaticIpAddressFragment's layout to its
 * fields through ButterKnife, and clears them on unbind. bind finds each id in source and casts
 * the view to the field's type: IP, mask, gateway, primary DNS, secondary DNS, then save. unbind
 * nulls all six fields, so fragment code must not touch them after unbinding.
 */
package com.dorbetro.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorbetro.app.R;
import com.dorbetro.app.views.CommonInfoViewGroup;

public class StaticIpAddressFragment$$ViewBinder<T extends StaticIpAddressFragment>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.civg_ip_address, "field 'mCivgIpAddress'");
    target.mCivgIpAddress = finder.castView(view, R.id.civg_ip_address, "field 'mCivgIpAddress'");
    view = finder.findRequiredView(source, R.id.civg_sub_net_mask, "field 'mCivgSubNetMask'");
    target.mCivgSubNetMask = finder.castView(view, R.id.civg_sub_net_mask, "field 'mCivgSubNetMask'");
    view = finder.findRequiredView(source, R.id.civg_gateway_address, "field 'mCivgGatewayAddress'");
    target.mCivgGatewayAddress = finder.castView(view, R.id.civg_gateway_address, "field 'mCivgGatewayAddress'");
    view = finder.findRequiredView(source, R.id.civg_dns_first_choice, "field 'mCivgDnsFirstChoice'");
    target.mCivgDnsFirstChoice = finder.castView(view, R.id.civg_dns_first_choice, "field 'mCivgDnsFirstChoice'");
    view = finder.findRequiredView(source, R.id.civg_prepare_dns, "field 'mCivgPrepareDns'");
    target.mCivgPrepareDns = finder.castView(view, R.id.civg_prepare_dns, "field 'mCivgPrepareDns'");
    // The save button is bound as a TextView, and the fragment attaches its click listener to this
    // field in onInitData.
    view = finder.findRequiredView(source, R.id.tv_save, "field 'mTvSave'");
    target.mTvSave = finder.castView(view, R.id.tv_save, "field 'mTvSave'");
  }

  @Override public void unbind(T target) {
    target.mCivgIpAddress = null;
    target.mCivgSubNetMask = null;
    target.mCivgGatewayAddress = null;
    target.mCivgDnsFirstChoice = null;
    target.mCivgPrepareDns = null;
    target.mTvSave = null;
  }
}
