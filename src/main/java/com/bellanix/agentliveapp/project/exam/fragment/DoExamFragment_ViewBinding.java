/*
 * Connects a DoExamFragment to the views of its layout. The constructor looks up each view by
 * resource id inside source, casts it to the field's type and stores it on the fragment, and wires
 * two clickable views to the fragment's onViewClicked. unbind reverses this: it clears every
 * assigned field and detaches both click listeners, so the fragment holds no views once its layout
 * is discarded. The constructor must run before the fragment reads its view fields. unbind may be
 * called only once per binding instance, since a second call finds target already null and throws.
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
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.view.CircleProgressView;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class DoExamFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private DoExamFragment target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the click listener after it
   * has nulled the fragment's reference.
   */
  private View viewConfirmAnswer;

  /**
   * Same role as viewConfirmAnswer, for the operation content view.
   */
  private View viewOperationContent;

  /**
   * Every lookup is required: an id missing from source throws rather than leaving a null field,
   * so the layout must contain all these ids with views of matching types.
   */
  @UiThread
  public DoExamFragment_ViewBinding(final DoExamFragment target, View source) {
    this.target = target;

    target.questionType = Utils.findRequiredViewAsType(source, R.id.question_type, "field 'questionType'", TextView.class);
    target.currentPosition = Utils.findRequiredViewAsType(source, R.id.current_position, "field 'currentPosition'", TextView.class);
    target.totalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'totalNum'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.wvTitle = Utils.findRequiredViewAsType(source, R.id.wv_title, "field 'wvTitle'", WebView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", HtmlTextView.class);
    target.optionContainer = Utils.findRequiredViewAsType(source, R.id.option_container, "field 'optionContainer'", LinearLayout.class);
    // Looked up first as a plain View because it serves both as a typed field and as the listener
    // owner; the message names both uses so an error for a missing view points at each.
    View view = Utils.findRequiredView(source, R.id.confirm_answer, "field 'confirmAnswer' and method 'onViewClicked'");
    target.confirmAnswer = Utils.castView(view, R.id.confirm_answer, "field 'confirmAnswer'", TextView.class);
    viewConfirmAnswer = view;
    // The debouncing listener drops repeated clicks arriving in quick succession. Both clickable
    // views call the same onViewClicked and pass the clicked view, which is what tells the two
    // sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain View with no cast, so a view of any type at this id is accepted.
    target.viewDecorate2 = Utils.findRequiredView(source, R.id.view_decorate_2, "field 'viewDecorate2'");
    target.thinkingTitle = Utils.findRequiredViewAsType(source, R.id.thinking_title, "field 'thinkingTitle'", TextView.class);
    target.viewDecorate3 = Utils.findRequiredView(source, R.id.view_decorate_3, "field 'viewDecorate3'");
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'", TextView.class);
    target.rightAnswer = Utils.findRequiredViewAsType(source, R.id.right_answer, "field 'rightAnswer'", TextView.class);
    target.youranswerTitle = Utils.findRequiredViewAsType(source, R.id.youranswer_title, "field 'youranswerTitle'", TextView.class);
    target.youranswer = Utils.findRequiredViewAsType(source, R.id.youranswer, "field 'youranswer'", TextView.class);
    target.wvThinkingContent = Utils.findRequiredViewAsType(source, R.id.wv_thinking_content, "field 'wvThinkingContent'", WebView.class);
    target.thinkingContent = Utils.findRequiredViewAsType(source, R.id.thinking_content, "field 'thinkingContent'", HtmlTextView.class);
    target.tvKonwledgePointTitle = Utils.findRequiredViewAsType(source, R.id.tv_konwledge_point_title, "field 'tvKonwledgePointTitle'", TextView.class);
    target.flexKonwledgePoint = Utils.findRequiredViewAsType(source, R.id.flex_konwledge_point, "field 'flexKonwledgePoint'", FlexboxLayout.class);
    target.mynoteTitle = Utils.findRequiredViewAsType(source, R.id.mynote_title, "field 'mynoteTitle'", TextView.class);
    target.mynoteContent = Utils.findRequiredViewAsType(source, R.id.mynote_content, "field 'mynoteContent'", TextView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleProgressView.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    // Reuses the local view variable for the second clickable view, following the same find, cast,
    // keep and listen steps as confirmAnswer.
    view = Utils.findRequiredView(source, R.id.operation_content, "field 'operationContent' and method 'onViewClicked'");
    target.operationContent = Utils.castView(view, R.id.operation_content, "field 'operationContent'", TextView.class);
    viewOperationContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llExamHide = Utils.findRequiredViewAsType(source, R.id.ll_exam_hide, "field 'llExamHide'", LinearLayout.class);
    target.rlRoot = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rlRoot'", RelativeLayout.class);
    target.config = Utils.findRequiredViewAsType(source, R.id.config, "field 'config'", LinearLayout.class);
    target.tvDonum = Utils.findRequiredViewAsType(source, R.id.tv_donum, "field 'tvDonum'", TextView.class);
    target.tvTotalRate = Utils.findRequiredViewAsType(source, R.id.tv_total_rate, "field 'tvTotalRate'", TextView.class);
    target.tvCollectNum = Utils.findRequiredViewAsType(source, R.id.tv_collect_num, "field 'tvCollectNum'", TextView.class);
  }

  /**
   * Reads and clears target before anything else, so a second call throws IllegalStateException
   * instead of clearing fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    DoExamFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the old view hierarchy; fragment code
    // that reads these fields after unbind gets null.
    target.questionType = null;
    target.currentPosition = null;
    target.totalNum = null;
    target.llTop = null;
    target.wvTitle = null;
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
    target.wvThinkingContent = null;
    target.thinkingContent = null;
    target.tvKonwledgePointTitle = null;
    target.flexKonwledgePoint = null;
    target.mynoteTitle = null;
    target.mynoteContent = null;
    target.circleView = null;
    target.txtProgress = null;
    target.operationContent = null;
    target.llExamHide = null;
    target.rlRoot = null;
    target.config = null;
    target.tvDonum = null;
    target.tvTotalRate = null;
    target.tvCollectNum = null;

    // Listeners are removed from the views themselves because each anonymous listener captures
    // target and would otherwise keep the fragment reachable from those views.
    viewConfirmAnswer.setOnClickListener(null);
    viewConfirmAnswer = null;
    viewOperationContent.setOnClickListener(null);
    viewOperationContent = null;
  }
}
