/*
 * Connects VerifyPhoneActivity's layout to its fields. The constructor looks up five required
 * views in a source view, stores them on the activity, and gives three of them a debouncing click
 * listener that forwards to the activity's onViewClicked. unbind reverses this by clearing the
 * fields and the listeners, and it may run only once per binding.
 */
package com.bellanix.agentliveapp.project.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.view.AutoDeleteEditText;

public class VerifyPhoneActivity_ViewBinding implements Unbinder {
  private VerifyPhoneActivity target;

  /**
   * Views that received a click listener are kept here so that unbind can detach each listener
   * after the activity's fields are nulled.
   */
  private View titleIvRightView;
  private View getverficationcodeView;
  private View pageFinishView;

  @UiThread
  public VerifyPhoneActivity_ViewBinding(VerifyPhoneActivity target) {
    // With no explicit source, views are looked up from the window's decor view, so the activity's
    // content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyPhoneActivity_ViewBinding(final VerifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description string if the id is absent, so
    // a layout missing any of these ids stops binding at that view.
    view = Utils.findRequiredView(source, R.id.title_iv_right, "field 'titleIvRight' and method 'onViewClicked'");
    target.titleIvRight = Utils.castView(view, R.id.title_iv_right, "field 'titleIvRight'", ImageView.class);
    titleIvRightView = view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a double tap
    // reaches onViewClicked once. The clicked view is passed on so the activity can tell which of
    // the three views was pressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AutoDeleteEditText.class);
    target.verficationcode = Utils.findRequiredViewAsType(source, R.id.verficationcode, "field 'verficationcode'", AutoDeleteEditText.class);
    view = Utils.findRequiredView(source, R.id.getverficationcode, "field 'getverficationcode' and method 'onViewClicked'");
    target.getverficationcode = Utils.castView(view, R.id.getverficationcode, "field 'getverficationcode'", TextView.class);
    getverficationcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.page_finish, "field 'pageFinish' and method 'onViewClicked'");
    target.pageFinish = Utils.castView(view, R.id.page_finish, "field 'pageFinish'", TextView.class);
    pageFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyPhoneActivity target = this.target;
    // The cleared target doubles as the already-unbound flag, so a second call throws instead of
    // touching listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleIvRight = null;
    target.phone = null;
    target.verficationcode = null;
    target.getverficationcode = null;
    target.pageFinish = null;

    titleIvRightView.setOnClickListener(null);
    titleIvRightView = null;
    getverficationcodeView.setOnClickListener(null);
    getverficationcodeView = null;
    pageFinishView.setOnClickListener(null);
    pageFinishView = null;
  }
}
