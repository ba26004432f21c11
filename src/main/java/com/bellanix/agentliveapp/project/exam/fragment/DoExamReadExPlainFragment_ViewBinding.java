package com.bellanix.agentliveapp.project.exam.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.project.exam.config.PartLayout;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Assigns the fragment's view fields from the inflated layout and clears them again on unbind.
 */
public class DoExamReadExPlainFragment_ViewBinding implements Unbinder {
  private DoExamReadExPlainFragment target;

  @UiThread
  public DoExamReadExPlainFragment_ViewBinding(DoExamReadExPlainFragment target, View source) {
    this.target = target;

    // Each lookup fails straight away if the id is missing or the view has the wrong type.
    target.questionType = Utils.findRequiredViewAsType(source, R.id.question_type, "field 'questionType'", TextView.class);
    target.currentPosition = Utils.findRequiredViewAsType(source, R.id.current_position, "field 'currentPosition'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.tvParentTitle = Utils.findRequiredViewAsType(source, R.id.tv_parent_title, "field 'tvParentTitle'", HtmlTextView.class);
    target.vpChild = Utils.findRequiredViewAsType(source, R.id.vp_child, "field 'vpChild'", ViewPager.class);
    target.partLayout = Utils.findRequiredViewAsType(source, R.id.liner, "field 'partLayout'", PartLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoExamReadExPlainFragment target = this.target;
    // Unbinding twice is an error, and clearing the target first guarantees that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, which is why the event handlers check for null views.
    target.questionType = null;
    target.currentPosition = null;
    target.totalNum = null;
    target.llTop = null;
    target.tvParentTitle = null;
    target.vpChild = null;
    target.partLayout = null;
  }
}
