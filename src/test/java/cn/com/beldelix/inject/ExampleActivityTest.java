/*
 * Runs the example Activity in Robolectric through a subclass that adds one field, checking that
 * the inherited fields and the new one are injected and that the click handler runs. The subclass
 * field uses parentViewId, so it must hold the title inside the panel, a different view from the
 * activity-wide title.
 */
package cn.com.beldelix.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import cn.com.beldelix.inject.annotation.FindView;
import cn.com.beldelix.inject.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    /** ContentView and the first two fields come from the superclass, the example. */
    public static class PanelActivity extends ExampleActivity {
        @FindView(viewId = R.id.title, parentViewId = R.id.panel)
        TextView panelTitle;
    }

    @Test
    public void exampleActivityIsInjected() throws Exception {
        PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();

        assertSame(activity.findViewById(R.id.title), activity.title);
        assertSame(activity.findViewById(R.id.button), activity.button);
        assertSame(activity.findViewById(R.id.panel).findViewById(R.id.title), activity.panelTitle);

        Thread.sleep(301); // past DynamicProxy's click window
        activity.button.performClick();
        assertEquals("Clicked", activity.title.getText().toString());
        // The click sets only the activity-wide title, so the panel title staying empty proves the
        // two fields hold different views.
        assertEquals("", activity.panelTitle.getText().toString());
    }
}
