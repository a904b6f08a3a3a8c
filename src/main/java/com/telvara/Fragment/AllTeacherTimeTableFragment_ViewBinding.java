/*
 * Built with the fragment and its root view, the binding keeps the two clicked views so that
 * unbind can later detach their listeners; after unbind it holds nothing, and a second unbind
 * throws.
 */
package com.telvara.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telvara.R;

/**
 * Wires the fragment's two click handlers: the date text opens the date picker and the fab the
 * class picker. The fragment finds its view fields itself.
 */
public class AllTeacherTimeTableFragment_ViewBinding implements Unbinder {
    private AllTeacherTimeTableFragment target;

    private View dateView;

    private View fabView;

    public AllTeacherTimeTableFragment_ViewBinding(final AllTeacherTimeTableFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout has no view with this id; the description text
        // only feeds that error message.
        view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
        dateView = view;
        // The debouncing listener drops rapid repeat taps, so one burst of taps runs the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
        fabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The fab handler gets the tapped view, while the date handler above takes no
                // argument.
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The first unbind nulls target, so a second call fails here instead of clearing listeners
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        dateView.setOnClickListener(null);
        dateView = null;
        fabView.setOnClickListener(null);
        fabView = null;
    }
}
