/*
 * Exercises the injector on each kind of target it takes: a custom view, plain holder objects
 * given a row view, a Fragment that inflates its own layout, and a ListView with non-click
 * listeners. Each test inflates fresh views and clicks through a helper that first waits out the
 * click window. All tests share the one singleton injector, so the log switch that a test turns on
 * is turned off again after every test to keep the others quiet.
 */
package cn.com.beldelix.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.beldelix.inject.annotation.ContentView;
import cn.com.beldelix.inject.annotation.CreateEvent;
import cn.com.beldelix.inject.annotation.FindView;
import cn.com.beldelix.inject.test.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InjectManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final InjectManager injectManager = InjectManager.getInstance();

    /**
     * Plain object injected against an inflated row, whose handler counts clicks so a test can
     * check that each holder was bound to its own row.
     */
    static class RowHolder {
        @FindView(viewId = R.id.go)
        Button go;
        int clicks;

        @CreateEvent(viewId = R.id.go)
        private void onGo(View view) {
            clicks++;
        }
    }

    /**
     * Injected on itself: the constructor inflates the row layout into this view, so the annotated
     * ids are found among its own children.
     */
    static class RowView extends LinearLayout {
        @FindView(viewId = R.id.title)
        TextView title;

        RowView(Context context) {
            super(context);
            inflate(context, R.layout.row, this);
        }

        @CreateEvent(viewId = R.id.go)
        private void onGo(View view) {
            title.setText("Clicked");
        }
    }

    /**
     * ContentView names the layout, and onCreateView passes the inflater and container to the
     * injector, which must return the inflated root without attaching it, because the fragment
     * manager attaches it.
     */
    @ContentView(contentViewId = R.layout.row)
    public static class RowFragment extends Fragment {
        @FindView(viewId = R.id.title)
        TextView title;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return InjectManager.getInstance().inject(this, inflater, container);
        }

        @CreateEvent(viewId = R.id.go)
        private void onGo(View view) {
            title.setText("Clicked");
        }
    }

    /**
     * Parameters mirror each listener's callback, and the touch handler returns true so the list
     * reports the event as consumed.
     */
    static class ListHolder {
        final List<Integer> positions = new ArrayList<Integer>();

        @CreateEvent(viewId = R.id.list, listenerClass = AdapterView.OnItemClickListener.class)
        private void onItem(AdapterView<?> parent, View view, int position, long id) {
            positions.add(position);
        }

        @CreateEvent(viewId = R.id.list, listenerClass = View.OnTouchListener.class)
        private boolean onTouch(View view, MotionEvent event) {
            positions.add(-1);
            return true;
        }
    }

    /** The harmless mistakes and the rules that skip them. */
    static class MistakesHolder {
        /**
         * Expected to stay null and to be the only field reported under the InjectManager log tag.
         */
        @FindView(viewId = R.id.button)
        View missing;
        /**
         * The view under this id does not fit a Button field, so the field is expected to stay
         * null without a log entry.
         */
        @FindView(viewId = R.id.title)
        Button wrongType;
        /**
         * No panel is found in the row, yet the test expects the go button here, so a failed
         * parent lookup falls back to searching the whole row.
         */
        @FindView(viewId = R.id.go, parentViewId = R.id.panel)
        Button parentNotFound;
        @FindView(viewId = R.id.title)
        TextView title;
        int clicks;

        /**
         * The 0 entry is expected to be skipped while go is still bound, giving one click.
         */
        @CreateEvent(viewId = {0, R.id.go})
        private void onGo(View view) {
            clicks++;
        }

        /**
         * Public, so never bound: a title click leaves clicks at 1 rather than 101.
         */
        @CreateEvent(viewId = R.id.title)
        public void onTitle(View view) {
            clicks += 100;
        }
    }

    @After
    public void quiet() {
        injectManager.showLog(false);
    }

    private View row() {
        return LayoutInflater.from(context).inflate(R.layout.row, null);
    }

    private static void click(View view) throws InterruptedException {
        Thread.sleep(301); // past DynamicProxy's click window
        view.performClick();
    }

    @Test
    public void customViewIsInjected() throws Exception {
        RowView rowView = new RowView(context);
        injectManager.inject(rowView);

        assertSame(rowView.findViewById(R.id.title), rowView.title);
        click(rowView.findViewById(R.id.go));
        assertEquals("Clicked", rowView.title.getText().toString());
    }

    @Test
    public void eachViewHolderGetsItsOwnRowAndClicks() throws Exception {
        View[] rows = {row(), row(), row()};
        RowHolder[] holders = {new RowHolder(), new RowHolder(), new RowHolder()};
        for (int i = 0; i < rows.length; i++) {
            injectManager.inject(holders[i], rows[i]);
        }

        // Clicking in shuffled order shows that a later inject did not overwrite an earlier
        // holder's binding, with each count ending at exactly 1.
        for (int i : new int[]{2, 0, 1}) {
            assertSame(rows[i].findViewById(R.id.go), holders[i].go);
            click(holders[i].go);
            assertEquals(1, holders[i].clicks);
        }
    }

    @Test
    public void fragmentIsInflatedNotAttachedAndInjected() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RowFragment fragment = new RowFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        View view = fragment.getView();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // One child means the injector did not attach the view itself, and the fragment manager's
        // attach is the only one.
        assertEquals(1, content.getChildCount());
        assertSame(view, content.getChildAt(0));
        assertSame(view.findViewById(R.id.title), fragment.title);
        click(view.findViewById(R.id.go));
        assertEquals("Clicked", fragment.title.getText().toString());

        FrameLayout container = new FrameLayout(context);
        // A holder without ContentView yields null and leaves the container untouched.
        assertNull(injectManager.inject(new RowHolder(), LayoutInflater.from(context), container));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void otherListenersGetTheirArgumentsAndOnlyClicksAreDebounced() throws Exception {
        ListView list = (ListView) LayoutInflater.from(context).inflate(R.layout.list, null);
        ListHolder holder = new ListHolder();
        injectManager.inject(holder, list);

        Thread.sleep(301);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 3, 3);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        assertTrue(list.dispatchTouchEvent(down));
        assertTrue(list.dispatchTouchEvent(down));
        Thread.sleep(301);
        list.performItemClick(null, 4, 4);
        // Trace: 2 is recorded, 3 comes inside the click window and is dropped, both touches pass
        // because touch is not debounced, and 4 follows a fresh 301 ms wait.
        assertEquals(List.of(2, -1, -1, 4), holder.positions);
    }

    @Test
    public void logSwitch() {
        injectManager.showLog(true);
        ShadowLog.clear();
        injectManager.inject(new MistakesHolder(), row());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("InjectManager");
        // Only the missing field is logged under this tag, and InjectLog sends every message
        // through Log.e, hence ERROR.
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertTrue(logs.get(0).msg.contains("MistakesHolder.missing"));
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("EventHelper").get(0).type);

        // The same mistakes with the switch off must leave both tags empty.
        injectManager.showLog(false);
        ShadowLog.clear();
        injectManager.inject(new MistakesHolder(), row());
        assertTrue(ShadowLog.getLogsForTag("InjectManager").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("EventHelper").isEmpty());
    }

    @Test
    public void mistakesAreSkippedAndOnlyPrivateHandlersBound() throws Exception {
        View row = row();
        MistakesHolder holder = new MistakesHolder();
        injectManager.inject(holder, row);

        assertNull(holder.missing);
        assertNull(holder.wrongType);
        assertSame(row.findViewById(R.id.go), holder.parentNotFound);
        assertSame(row.findViewById(R.id.title), holder.title);
        click(row.findViewById(R.id.title));
        click(row.findViewById(R.id.go));
        assertEquals(1, holder.clicks);
    }
}
