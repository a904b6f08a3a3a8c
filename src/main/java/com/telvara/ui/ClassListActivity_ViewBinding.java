/*
 * Binds ClassListActivity's views to its fields and routes fab clicks to its OnClick method
 * through a debouncing listener. unbind nulls the same fields and detaches that listener, and may
 * run only once.
 */
package com.telvara.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvara.R;

public class ClassListActivity_ViewBinding implements  Unbinder {
    /**
     * Cleared in unbind; null marks the bindings as already cleared.
     */
    private ClassListActivity target;

    /**
     * Kept only so that unbind can detach the click listener.
     */
    private View fabView;

    public ClassListActivity_ViewBinding(final ClassListActivity target, View source) {
        this.target = target;

        target.mTxtEmpty = Utils.findRequiredViewAsType(source,
                android.R.id.empty, "field 'mTxtEmpty'", TextView.class);
        target.mActionBarToolbar = Utils.findRequiredViewAsType(source,
                R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
        target.mLayout = Utils.findRequiredViewAsType(source,
                R.id.headerbar, "field 'mLayout'", LinearLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source,
                R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);

        // One lookup serves both the fab field and its click binding, which is why the description
        // names both.
        View view = Utils.findRequiredView(source,
                R.id.fab, "field 'fab' and method 'OnClick'");
        // castView checks that the view found is a FloatingActionButton before it is assigned.
        target.fab = Utils.castView(view, R.id.fab, "field 'fab'",
                FloatingActionButton.class);
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ClassListActivity target = this.target;
        // A second unbind fails rather than silently succeeding.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so a repeat call always reaches the check above.
        this.target = null;

        target.mTxtEmpty = null;
        target.mActionBarToolbar = null;
        target.mLayout = null;
        target.mRecyclerView = null;
        target.fab = null;

        fabView.setOnClickListener(null);
        fabView = null;
    }
}
