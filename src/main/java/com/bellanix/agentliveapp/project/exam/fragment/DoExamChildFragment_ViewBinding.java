/*
 * Binds the exam-question layout's views to the fields of DoExamChildFragment and later clears
 * them again. The constructor finds each view by its resource id inside the given root view and
 * stores it on the target. unbind sets each of those fields back to null so the fragment no longer
 * holds the views. The two calls pair up: each construction allows one unbind, and a second unbind
 * throws.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellanix.agentliveapp.R;

public class DoExamChildFragment_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until unbind; null afterwards means the bindings were
   * already cleared.
   */
  private DoExamChildFragment target;

  /**
   * Every lookup is required, so the Butterknife Utils helpers throw if the id is missing from
   * source or the view has another type, and the quoted field name goes into that error message.
   * The two decorative views are bound as plain View, with no cast.
   */
  @UiThread
  public DoExamChildFragment_ViewBinding(DoExamChildFragment target, View source) {
    this.target = target;

    target.questionType = Utils.findRequiredViewAsType(source, R.id.question_type, "field 'questionType'", TextView.class);
    target.currentPosition = Utils.findRequiredViewAsType(source, R.id.current_position, "field 'currentPosition'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'optionContainer'", LinearLayout.class);
    target.confirmAnswer = Utils.findRequiredViewAsType(source, R.id.confirm_answer, "field 'confirmAnswer'", TextView.class);
    target.viewDecorate2 = Utils.findRequiredView(source, R.id.view_decorate_2, "field 'viewDecorate2'");
    target.thinkingTitle = Utils.findRequiredViewAsType(source, R.id.thinking_title, "field 'thinkingTitle'", TextView.class);
    target.viewDecorate3 = Utils.findRequiredView(source, R.id.view_decorate_3, "field 'viewDecorate3'");
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'", TextView.class);
    target.rightAnswer = Utils.findRequiredViewAsType(source, R.id.right_answer, "field 'rightAnswer'", TextView.class);
    target.youranswerTitle = Utils.findRequiredViewAsType(source, R.id.youranswer_title, "field 'youranswerTitle'", TextView.class);
    target.youranswer = Utils.findRequiredViewAsType(source, R.id.youranswer, "field 'youranswer'", TextView.class);
    target.thinkingContent = Utils.findRequiredViewAsType(source, R.id.thinking_content, "field 'thinkingContent'", TextView.class);
    target.wvThinkingContent = Utils.findRequiredViewAsType(source, R.id.wv_thinking_content, "field 'wvThinkingContent'", WebView.class);
    target.operationContent = Utils.findRequiredViewAsType(source, R.id.operation_content, "field 'operationContent'", TextView.class);
    target.llExamHide = Utils.findRequiredViewAsType(source, R.id.ll_exam_hide, "field 'llExamHide'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.config = Utils.findRequiredViewAsType(source, R.id.config, "field 'config'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoExamChildFragment target = this.target;
    // Catches a second unbind on the same binding instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a repeated call fails at the check
    // above rather than touching the fragment.
    this.target = null;

    // This nulls the same twenty fields the constructor set, in the same order.
    target.questionType = null;
    target.currentPosition = null;
    target.totalNum = null;
    target.llTop = null;
    target.title = null;
    target.optionContainer = null;
    target.confirmAnswer = null;
    target.viewDecorate2 = null;
    target.thinkingTitle = null;
    target.viewDecorate3 = null;
    target.rightTitle = null;
    target.rightAnswer = null;
    target.youranswerTitle = null;
    target.youranswer = null;
    target.thinkingContent = null;
    target.wvThinkingContent = null;
    target.operationContent = null;
    target.llExamHide = null;
    target.rlRoot = null;
    target.config = null;
  }
}
