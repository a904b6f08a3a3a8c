package app.base.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telvara.R;

/**
 * The base of the app's screens: sets the content view from {@link #getLayoutId()} and finds the
 * layout's toolbar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected boolean hasToolbar() {
        return getToolbar() != null;
    }

    protected Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }
}
