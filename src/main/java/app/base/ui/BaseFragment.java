package app.base.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * The base of the app's fragments: binds the fragment's views with ButterKnife.
 */
public abstract class BaseFragment extends Fragment {

    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }
}
