/*
 * Drives ElvisBaseListFragment through a minimal subclass. The page observable emits two fixed
 * rows, and `initAdapter` maps the Row class to a holder that shows each row's name in a platform
 * one-line list item. The test attaches the fragment, polls until the rows are bound, and then
 * checks both the item list and the text shown in each row.
 */
package com.dorbetro.common.common_base.elvis_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dorbetro.common.baseListView.BaseRVAdapter;
import com.dorbetro.common.baseListView.SuperViewHolder;
import com.dorbetro.common.common_model.BaseModel;
import com.dorbetro.common.utils.ActivityStack;
import com.dorbetro.common.utils.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ElvisBaseListFragmentTest {

    public static class Row extends BaseModel {
        final String name;

        Row(String name) {
            this.name = name;
        }
    }

    /**
     * The no-argument instance is only registered with the adapter. `createViewHolder` then
     * creates the holders actually bound to rows, each built with its parent.
     */
    public static class RowHolder extends BaseRVAdapter.BaseViewHolder<Row> {
        public RowHolder() {
        }

        RowHolder(ViewGroup parent) {
            // The root of `simple_list_item_1` is a TextView, which is why `setData` casts
            // `itemView` directly.
            super(parent, android.R.layout.simple_list_item_1);
        }

        @Override
        public SuperViewHolder createViewHolder(ViewGroup parent) {
            return new RowHolder(parent);
        }

        @Override
        public void setData(Row row) {
            // Passes the row to the base class before setting the text.
            super.setData(row);
            ((TextView) itemView).setText(row.name);
        }
    }

    public static class RowsFragment extends ElvisBaseListFragment<Row> {
        @Override
        protected Observable<List<Row>> createListObservable() {
            // Emits the two-row list once and then completes.
            return Observable.just(Arrays.asList(new Row("first"), new Row("second")));
        }

        @Override
        public void initAdapter() {
            // Without this registration the adapter has no holder for Row items.
            adapter.register(Row.class, new RowHolder());
        }
    }

    @Test
    public void theFirstPageFillsTheListThroughTheAdapter() throws Exception {
        // as the Application does at start: the context holder, and ActivityStack's handler on the main thread
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        ActivityStack.getInstance();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RowsFragment fragment = new RowsFragment();
        // An empty Bundle, so the fragment has arguments even though none are set.
        fragment.setArguments(new Bundle());
        // `commitNow` attaches the fragment synchronously instead of waiting for a later
        // main-looper pass.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the layout is inflated off the main thread, the page arrives on the io scheduler
        for (int i = 0; i < 200 && (fragment.recyclerView == null || fragment.recyclerView.getChildCount() < 2); i++) {
            Thread.sleep(10);
            // At most 200 rounds of 10 ms each (about 2 s). The loop stops as soon as the view
            // exists and two rows are bound.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(fragment.recyclerView);
        // The items the fragment holds match the two rows emitted.
        assertEquals(2, fragment.getItems().size());
        assertEquals(2, fragment.recyclerView.getChildCount());
        assertEquals("first", ((TextView) fragment.recyclerView.getChildAt(0)).getText().toString());
        assertEquals("second", ((TextView) fragment.recyclerView.getChildAt(1)).getText().toString());
    }
}
