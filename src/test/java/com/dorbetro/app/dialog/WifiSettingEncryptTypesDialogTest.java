/*
 * A Robolectric test of choosing the encryption type of a Wi-Fi row. A WifiSettingHolder bound to
 * a 5G item opens WifiSettingEncryptTypesDialog when its encryption row is tapped. Picking the
 * second of three types reaches the host's OnLabelValueListener together with the row's id. The
 * host passes the choice back to the row, which changes both its shown text and the item's
 * encryption type. The dialog then closes, and the whole test runs inside a StandIns block with
 * the app pointed at it.
 */
package com.dorbetro.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetro.app.R;
import com.dorbetro.app.callback.OnLabelValueListener;
import com.dorbetro.app.holders.WifiSettingHolder;
import com.dorbetro.app.models.MCommonLabelValue;
import com.dorbetro.app.models.MEncryptMethodData;
import com.dorbetro.app.models.MWifiSettingItemData;
import com.dorbetro.app.views.CommonInfoViewGroup;
import com.dorbetro.common.common_base.elvis_base.HNBaseAnimationDialogFragment;
import com.dorbetro.common.utils.AppContextHolder;
import com.dorbetro.common.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WifiSettingEncryptTypesDialogTest {

    /** The wifi settings screen (a BaseView): it hands the chosen type to its row, as the app's screens do. */
    public static class Host extends HNBaseAnimationDialogFragment implements OnLabelValueListener {
        /**
         * Set by the test before any pick; onLabelValue dereferences it, so a callback before
         * assignment would throw.
         */
        WifiSettingHolder row;
        /**
         * chosen and chosenFor record the last callback for the assertions.
         */
        MCommonLabelValue chosen;
        String chosenFor;

        /**
         * A real layout, since this host is shown as a dialog fragment.
         */
        @Override public int getLayoutId() { return R.layout.group_wifi_states_layout; }
        @Override public void initViews() { }
        @Override public void onLabelValue(MCommonLabelValue labelValue, String id) {
            chosen = labelValue;
            chosenFor = id;
            // Forwarding to the row is what changes its shown content and the item; without it
            // only chosen and chosenFor would change.
            row.setEncryptLabelValue(labelValue);
        }
    }

    @Test
    public void tappingATypeHandsItToTheRowThatOpenedTheDialog() throws Exception {
        // The application context and toast setup that the other dialog tests do in @Before is
        // done inline here.
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        ToastUtils.initToast(RuntimeEnvironment.getApplication());
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            Host host = new Host();
            host.show(activity.getSupportFragmentManager(), "wifi");
            shadowOf(Looper.getMainLooper()).idle();

            MWifiSettingItemData item = new MWifiSettingItemData();
            item.setId("wifi-5g");
            item.setCategory(2);
            item.setOnOff(1);
            item.setWifiName("Home");
            item.setPassword("12345678");
            MEncryptMethodData encrypt = new MEncryptMethodData();
            encrypt.setEncryptionName("WPA2-PSK");
            encrypt.setEncryptionType("psk2");
            item.setEncryptionMethod(encrypt);
            // The holder is built with the activity's content view as its parent, then given the
            // listener and the item.
            host.row = new WifiSettingHolder((ViewGroup) activity.findViewById(android.R.id.content));
            host.row.bindListener(host);
            host.row.setData(item);
            CommonInfoViewGroup typeRow = host.row.itemView.findViewById(R.id.civg_encrypt_type);
            typeRow.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The host was shown first, so the dialog is the second fragment in the activity's
            // manager.
            WifiSettingEncryptTypesDialog dialog = (WifiSettingEncryptTypesDialog)
                    activity.getSupportFragmentManager().getFragments().get(1);
            RecyclerView rows = dialog.getDialog().findViewById(R.id.recycler_view);
            // The rows may fill after the dialog is shown; this polls for up to 5 s, idling the
            // looper between 20 ms sleeps.
            for (long end = System.currentTimeMillis() + 5000; rows.getChildCount() < 3 && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(3, rows.getChildCount());
            TextView second = rows.getChildAt(1).findViewById(android.R.id.text1);
            // The shown label and the stored value differ: "WPA/WPA2-PSK" carries the value
            // "psk-mixed".
            assertEquals("WPA/WPA2-PSK", second.getText().toString());
            rows.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("psk-mixed", host.chosen.getValue());
            assertEquals("wifi-5g", host.chosenFor);
            assertEquals("WPA/WPA2-PSK", typeRow.getContent());
            // The same item object passed to setData is changed in place.
            assertEquals("psk-mixed", item.getEncryptionMethod().getEncryptionType());
            // The dialog removes itself after a pick.
            assertFalse(dialog.isAdded());
        }
    }
}
