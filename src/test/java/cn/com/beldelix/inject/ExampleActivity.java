/*
 * An Activity set up wholly by annotations, where the single inject call in onCreate sets the
 * layout, fills both fields and binds the button to a private handler that sets the title text.
 */
package cn.com.beldelix.inject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.beldelix.inject.annotation.ContentView;
import cn.com.beldelix.inject.annotation.CreateEvent;
import cn.com.beldelix.inject.annotation.FindView;
import cn.com.beldelix.inject.test.R;

/**
 * The README's example: an Activity as a caller writes it.
 */
@ContentView(contentViewId = R.layout.activity_example)
public class ExampleActivity extends Activity {
    @FindView(viewId = R.id.title)
    TextView title;

    @FindView(viewId = R.id.button)
    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectManager.getInstance().inject(this);
    }

    @CreateEvent(viewId = R.id.button)
    private void onButtonClick(View view) {
        title.setText("Clicked");
    }
}
