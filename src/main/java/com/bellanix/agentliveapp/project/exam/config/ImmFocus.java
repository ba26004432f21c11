/*
 * Hides the soft keyboard for a view and remembers that view so the keyboard can be brought back
 * on it later. save hides first and keeps the view only if hiding succeeded and the view is a
 * TextView. restore reopens the keyboard once on the kept view and then forgets it. setFocus
 * stores a view without hiding or checking anything.
 */
package com.bellanix.agentliveapp.project.exam.config;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 *自动控制输入法显示和隐藏的类
 */
public class ImmFocus {

    /**
     * 保存当前焦点
     */
    protected View mLastFocus;

    /**
     * 记录之前焦点，并失去焦点
     */
    public void save(View focus) {
        mLastFocus = focus;
        //隐藏之前View的焦点
        if (mLastFocus != null && (!show(false, mLastFocus) || !(mLastFocus instanceof TextView))) {
            mLastFocus = null;//隐藏失败或并非文本视图时不记录焦点
        }
    }


    /**
     * 恢复之前记录的焦点
     */
    public void restore() {
        if (mLastFocus != null) {
            show(true, mLastFocus);//显示之前View的焦点
            // Cleared so that a second restore without a new save does nothing.
            mLastFocus = null;
        }
    }

    /**
     * 记录焦点
     */
    public void setFocus(View focus) {
        mLastFocus = focus;
    }

    /**
     * 显示或隐藏控件焦点
     *
     * @param bOn   true 显示  false 隐藏
     * @param focus 焦点控件
     * @return 失败的话，返回false
     */
    public static boolean show(boolean bOn, View focus) {
        boolean bRet;
        InputMethodManager imm = (InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (bOn) {
            focus.requestFocus();
            bRet = imm.showSoftInput(focus, 0);//显示输入法
        } else {
            // Returns whatever the input method manager reports, which save uses to decide whether
            // to keep the view.
            bRet = imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法
        }
        return bRet;
    }
}
