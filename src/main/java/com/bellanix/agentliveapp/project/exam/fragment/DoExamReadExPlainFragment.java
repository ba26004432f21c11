/*
 * Shows one reading-comprehension item: a header with its position, the passage rendered as HTML,
 * and a pager holding one child question fragment per entry of the item's sub-list. The item
 * arrives as a Serializable ExamBean in the fragment arguments. initContentView reads it, and it
 * then drives the header, the pager adapter and the title render in initData. Text-size, theme and
 * go-next events reach this fragment on the main thread between registration in initContentView
 * and unregistration in onDestroy. Tapping an image in the passage opens a bottom dialog that
 * pages through that passage's images.
 */
package com.bellanix.agentliveapp.project.exam.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.project.exam.config.PartLayout;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamThemeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusExamTxtSizeBean;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusGoNextBean;
import com.bellanix.agentliveapp.project.model.normal.ExamBean;
import com.bellanix.agentliveapp.utils.DensityUtil;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.agentliveapp.utils.ThemeManager;
import com.bellanix.agentliveapp.utils.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.OnImgClickListener;

public class DoExamReadExPlainFragment extends BaseFragment {

    @BindView(R.id.question_type)
    TextView questionType;
    @BindView(R.id.current_position)
    TextView currentPosition;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_parent_title)
    HtmlTextView tvParentTitle;
    @BindView(R.id.vp_child)
    ViewPager vpChild;
    /**
     * Set from the arguments in initContentView, then read by initData, the go-next handler and
     * the pager adapter.
     */
    ExamBean examBean;
    @BindView(R.id.liner)
    PartLayout partLayout;

    /**
     * Pairs with initContentView, which reads the item back under the same key; changing one key
     * without the other leaves examBean null.
     */
    public static DoExamReadExPlainFragment getInstance(ExamBean examBean) {
        DoExamReadExPlainFragment fragment = new DoExamReadExPlainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_EXTRA_ENTITY", examBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initContentView(View viewContent) {
        // Registration is unconditional, matching the unconditional unregister in onDestroy.
        EventBus.getDefault().register(this);
        examBean = (ExamBean) getArguments().getSerializable("BUNDLE_EXTRA_ENTITY");
        if (examBean != null) {
            questionType.setText("阅读理解");


            // currentNum is zero-based, so an item with currentNum 4 and totalNum 10 shows "5" and
            // "/10".
            currentPosition.setText(String.valueOf(examBean.currentNum + 1));
            totalNum.setText("/" + examBean.totalNum);

            init();

            // The child fragment manager nests the question fragments inside this fragment rather
            // than in the activity.
            vpChild.setAdapter(new DoPaperFragmentAdapter(getChildFragmentManager()));

            setTheme();
            // Reads the saved size mode, falling back to 1 when none was stored, so the passage
            // opens at the size the user last chose.
            int txtSizeModel = SPUtils.getInstance("SP_NAME_APP").getInt("DO_PAPER_TXT_SIZE", 1);
            changeUITxtSize(txtSizeModel);
        }
    }

    private void init() {
        final DisplayMetrics dm =getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;

        // The panel spans the full screen width and starts 300 px below the top of its parent.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth , RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = 300;
        partLayout.setLayoutParams(lp);

        partLayout.setTouchListener(new PartLayout.TouchListener() {
            @Override
            public void backTouchState(int left, int top, int right, int bottom) {
                // Each report from the panel rebuilds its params with the same width and full
                // height, so it moves only vertically to the reported top; left, right and bottom
                // are ignored.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth , RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = top;
                partLayout.setLayoutParams(lp);
            }
        });
    }

    @Override
    public void initListener() {
        partLayout.setOnClickHanderListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.ToastShort(getActivity(),"拖动试试(^_^)");
            }
        });
    }

    @Override
    public void initData() {


        // The passage is HTML, and HtmlHttpImageGetter loads its inline images into the same text
        // view.
        tvParentTitle.setHtml(examBean.examTitle, new HtmlHttpImageGetter(tvParentTitle, true));
        // The listener field is assigned when the fragment is constructed, so it is already set
        // when this runs.
        tvParentTitle.setOnImgClickListener(onImgClickListener);


    }


    @Override
    public int getContentView() {
        return R.layout.fragment_doexam_readplain;
    }


    /**
     * 修改字体大小
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void txtSize(EventBusExamTxtSizeBean bean) {
        // A size mode of -1 is skipped, which leaves the current size unchanged.
        if (bean != null && bean.txtSizeModel != -1)
            changeUITxtSize(bean.txtSizeModel);
    }

    /**
     * The passage takes the size of the other exam pages.
     */
    private void changeUITxtSize(int txtSizeModel) {
        // The null check keeps the handler harmless if an event arrives while the views are not
        // bound.
        if (tvParentTitle != null)
            tvParentTitle.setTextSize(DoExamFragment.txtSize(txtSizeModel));
    }


    /**
     * 主题
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void theme(EventBusExamThemeBean bean) {
        setTheme();
    }

    private void setTheme() {
        // The top bar and the pager share the theme's ui_bg colour, while the passage text takes
        // exam_txt.
        if (llTop != null)
            llTop.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg)));
        if (vpChild != null)
            vpChild.setBackgroundColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.ui_bg)));
        if (tvParentTitle != null)
            tvParentTitle.setTextColor(getResources().getColor(ThemeManager.getCurrentThemeRes(mContext, R.color.exam_txt)));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventbusGoNex(EventBusGoNextBean bean) {
        if (bean != null && examBean != null) {
            // Every open item fragment receives the same event, so only the one whose examId
            // matches moves its pager.
            if (bean.examId == examBean.examId && vpChild != null) {
                goNext();
            }
        }
    }

    private void goNext() {
        if (vpChild != null) {
            // Advances only while the next index is still inside subList; with 3 sub-questions and
            // the pager on index 2, the check 3 <= 2 fails and the last-question toast is shown
            // instead.
            if (vpChild.getCurrentItem() + 1 <= examBean.subList.size() - 1) {
                vpChild.setCurrentItem(vpChild.getCurrentItem() + 1);
            } else {
                ToastUtils.ToastShort(mContext, "当前已经是最后一题");
            }
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    //图片
    OnImgClickListener onImgClickListener = new OnImgClickListener() {
        @Override
        public void onClick(ArrayList<String> imgPaths, int position) {
            showImgDialog(imgPaths, position);
        }
    };

    /**
     * Builds a fresh pager and dialog on every image tap, opening on the tapped image.
     */
    private void showImgDialog(final ArrayList<String> imgPaths, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_img, null);
        ViewPager vpImg = view.findViewById(R.id.vp_img);
        vpImg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the PhotoView itself as the page key, so an identity
                // comparison is enough here.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView iv = new PhotoView(mContext);
                L.Li(imgPaths.get(position));
                // Each page is a zoomable PhotoView, and Glide, tied to this fragment's lifecycle,
                // loads the image without its fade-in animation.
                Glide.with(DoExamReadExPlainFragment.this).
                        load(imgPaths.get(position)).
                        dontAnimate().
                        into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The adapter is set first, so the requested position is checked against a known page
        // count.
        vpImg.setCurrentItem(position);
        Dialog dialog = new Dialog(mContext, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is full width, 300 dp tall and anchored to the bottom of the screen; a back
        // press or a tap outside closes it.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 300));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }


    /**
     * FragmentStatePagerAdapter may drop off-screen child fragments and later recreate them
     * through getItem, so getItem builds a new instance on every call.
     */
    class DoPaperFragmentAdapter extends FragmentStatePagerAdapter {
        public DoPaperFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DoExamChildFragment.getInstance(examBean.subList.get(position));
        }

        @Override
        public int getCount() {
            return examBean.subList.size();
        }
    }


}
