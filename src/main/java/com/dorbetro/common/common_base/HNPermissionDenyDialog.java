/*
 * Dialog that tells the user a named permission was denied and offers to open this app's system
 * settings page. newInstance stores the name both in a field and in the arguments, and initViews
 * fills in the message and wires the cancel and settings buttons.
 */
package com.dorbetro.common.common_base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.common.R;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.DebouncedClickListener;

public class HNPermissionDenyDialog extends HNBaseAnimationDialogFragment {

    /**
     * Argument key that keeps the name across fragment recreation, when the field is lost.
     */
    private static final String ARG_PERMISSION_NAME = "permission_name";

    private String permissionName;
    TextView contentText;
    TextView positiveButton;
    TextView negativeButton;

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // A package URI with this app's package name makes the system open this app's details
        // page.
        Uri packageUri = Uri.fromParts("package", getActivity().getPackageName(), null);

        intent.setData(packageUri);

        startActivity(intent);
    }

    public static HNPermissionDenyDialog newInstance(String permissionName) {
        HNPermissionDenyDialog dialog = new HNPermissionDenyDialog();
        dialog.setPermissionName(permissionName);
        Bundle args = new Bundle();
        args.putString(ARG_PERMISSION_NAME, permissionName);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initViews() {
        // Nothing is set up until the base class has created its dialog.
        if (dialog == null) {
            return;
        }
        TextView title = dialog.findViewById(R.id.dialog_title);
        contentText = dialog.findViewById(R.id.dialog_content);
        negativeButton = dialog.findViewById(R.id.tv_negative);
        positiveButton = dialog.findViewById(R.id.tv_positive);

        // Falls back to the arguments when the field is empty, as after the system recreates the
        // dialog.
        if (permissionName == null && getArguments() != null) {
            permissionName = getArguments().getString(ARG_PERMISSION_NAME);
        }
        // The name is formatted into the permission_deny_note string.
        contentText.setText(getString(R.string.permission_deny_note,permissionName));
        
        negativeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                dismissAllowingStateLoss();
            }
        });

        positiveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                openAppSettings();
                dismissAllowingStateLoss();
            }
        });
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permission_layout;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }
}
