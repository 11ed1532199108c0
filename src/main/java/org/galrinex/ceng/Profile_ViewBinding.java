/*
 * Copies the two required EditText views from a Profile's view tree into its fields, and later
 * clears them again. The one-argument constructor uses the activity window's decor view as the
 * search root.
 */
package org.galrinex.ceng;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class Profile_ViewBinding implements Unbinder {
    private Profile target;

    @UiThread
    public Profile_ViewBinding(Profile target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Profile_ViewBinding(Profile target, View source) {
        this.target = target;

        // A missing id or a view that is not an EditText makes this throw, naming the field in the
        // message.
        target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", EditText.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Profile target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so a second unbind call hits the
        // check above and throws.
        this.target = null;

        target.fullname = null;
        target.username = null;
    }
}
