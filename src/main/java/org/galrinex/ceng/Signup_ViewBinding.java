/*
 * Generated binding for Signup. It looks up llTop, llBottom, llLogo and fab in the window's decor
 * view and assigns the first three to Signup's fields. A fab tap calls openLogin through a
 * listener that ignores rapid repeat clicks.
 */
package org.galrinex.ceng;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class Signup_ViewBinding implements Unbinder {
  private Signup target;

  private View fabView;

  @UiThread
  public Signup_ViewBinding(Signup target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Signup_ViewBinding(final Signup target, View source) {
    this.target = target;

    View view;
    target.llTop = Utils.findRequiredView(source, R.id.llTop, "field 'llTop'");
    target.llBottom = Utils.findRequiredView(source, R.id.llBottom, "field 'llBottom'");
    target.llLogo = Utils.findRequiredView(source, R.id.llLogo, "field 'llLogo'");
    view = Utils.findRequiredView(source, R.id.fab, "method 'openLogin'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openLogin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Signup target = this.target;
    // Clearing target first makes a second unbind throw; the three fields and the fab listener are
    // then released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTop = null;
    target.llBottom = null;
    target.llLogo = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
