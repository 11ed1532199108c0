/*
 * Binds a Password screen's views. The constructor looks up three EditText fields and three layout
 * views by id inside a source view, stores them on the screen's fields, and attaches a click
 * handler to the submit button that calls update_password. unbind reverses all of this and may run
 * only once for each binding.
 */
package org.galrinex.ceng;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Password_ViewBinding implements Unbinder {
    private Password target;

    private View btnSubmitView;

    @UiThread
    public Password_ViewBinding(Password target) {
        // Uses the window's decor view as the search root, so the screen's layout must already be
        // in the window when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Password_ViewBinding(final Password target, View source) {
        this.target = target;

        View view;
        target.old_password = Utils.findRequiredViewAsType(source, R.id.password, "field 'old_password'", EditText.class);
        target.new_password = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'new_password'", EditText.class);
        target.confirm_new_password = Utils.findRequiredViewAsType(source, R.id.confirm_new_password, "field 'confirm_new_password'", EditText.class);
        target.llTop = Utils.findRequiredView(source, R.id.llTop, "field 'llTop'");
        target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
        target.llLogo = Utils.findRequiredView(source, R.id.llLogo, "field 'llLogo'");
        view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'update_password'");
        btnSubmitView = view;
        // The debouncing listener ignores clicks that arrive too close together, so a double tap
        // does not run update_password twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.update_password(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        Password target = this.target;
        // A second unbind finds target already null and throws instead of clearing the views
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.old_password = null;
        target.new_password = null;
        target.confirm_new_password = null;
        target.llTop = null;
        target.llBottom = null;
        target.llLogo = null;

        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
