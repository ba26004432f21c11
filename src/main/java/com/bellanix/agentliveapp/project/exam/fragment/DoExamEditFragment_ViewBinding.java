package com.bellanix.agentliveapp.project.exam.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.view.imageshowpicker.ImageShowPickerView;

/**
 * Binds the views of a DoExamEditFragment layout to its fields and routes clicks on confirm_answer
 * to onViewClicked(); unbind() undoes both, so it is valid only once per instance.
 */
public class DoExamEditFragment_ViewBinding implements Unbinder {
  private DoExamEditFragment target;

  /**
   * Holds the confirm_answer view apart from the target's field so unbind() can still detach its
   * listener after the target's fields are nulled.
   */
  private View viewConfirmAnswer;

  @UiThread
  public DoExamEditFragment_ViewBinding(final DoExamEditFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is of another type, so
    // the layout and these field types must change together.
    target.questionType = Utils.findRequiredViewAsType(source, R.id.question_type, "field 'questionType'", TextView.class);
    target.currentPosition = Utils.findRequiredViewAsType(source, R.id.current_position, "field 'currentPosition'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.imageShowPickerView = Utils.findRequiredViewAsType(source, R.id.it_picker_view, "field 'imageShowPickerView'", ImageShowPickerView.class);
    View view = Utils.findRequiredView(source, R.id.confirm_answer, "field 'confirmAnswer' and method 'onViewClicked'");
    target.confirmAnswer = Utils.castView(view, R.id.confirm_answer, "field 'confirmAnswer'", TextView.class);
    viewConfirmAnswer = view;
    // The debouncing listener drops a click that arrives too soon after a previous one, so a
    // double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked(), unlike the sibling fragment's binding, which
        // passes the clicked view.
        target.onViewClicked();
      }
    });
    target.llConfig = Utils.findRequiredViewAsType(source, R.id.ll_config, "field 'llConfig'", LinearLayout.class);
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'", TextView.class);
    target.rightAnswer = Utils.findRequiredViewAsType(source, R.id.right_answer, "field 'rightAnswer'", TextView.class);
    target.thinkingTitle = Utils.findRequiredViewAsType(source, R.id.thinking_title, "field 'thinkingTitle'", TextView.class);
    target.thinkingContent = Utils.findRequiredViewAsType(source, R.id.thinking_content, "field 'thinkingContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoExamEditFragment target = this.target;
    // A second unbind() fails here instead of silently doing nothing, which exposes a double
    // cleanup in the fragment's lifecycle.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call sees the bindings as already released.
    this.target = null;

    target.questionType = null;
    target.currentPosition = null;
    target.totalNum = null;
    target.llTop = null;
    target.title = null;
    target.llContent = null;
    target.imageShowPickerView = null;
    target.confirmAnswer = null;
    target.llConfig = null;
    target.rightTitle = null;
    target.rightAnswer = null;
    target.thinkingTitle = null;
    target.thinkingContent = null;

    // The listener's inner class captures the fragment, so it is removed here; otherwise the view
    // would keep the fragment reachable.
    viewConfirmAnswer.setOnClickListener(null);
    viewConfirmAnswer = null;
  }
}
