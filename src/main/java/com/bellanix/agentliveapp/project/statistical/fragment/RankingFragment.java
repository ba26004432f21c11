/*
 * Shows one page of a ranking screen: a header card with the top three entries above a scrolling
 * list of every returned entry. The host StudyTimeRankingActivity's fromWhere field picks one of
 * three rankings: 0 for study time in hours, 1 for login days, 2 for questions done. Each step
 * reads fromWhere again from the activity, so the request bean, the parsed response type, the
 * header labels and the row units all follow the same value. initContentView builds a vlayout
 * DelegateAdapter from the header adapter and the list adapter, then starts the request. The
 * success callback fills the shared mDatas list, fills the three podium slots if the header holder
 * has been bound, and refreshes the list.
 */
package com.bellanix.agentliveapp.project.statistical.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.bumptech.glide.Glide;
import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseFragment;
import com.bellanix.agentliveapp.http.GsonWrapper;
import com.bellanix.agentliveapp.http.KalleHttpRequest;
import com.bellanix.agentliveapp.http.OnResponseListener;
import com.bellanix.agentliveapp.project.model.request.BaseRequestBean;
import com.bellanix.agentliveapp.project.model.request.RequestExamNumRankingBean;
import com.bellanix.agentliveapp.project.model.request.RequestLoginTimeRankingBean;
import com.bellanix.agentliveapp.project.model.request.RequestStudyTimeRankingBean;
import com.bellanix.agentliveapp.project.model.response.ResponseExamNumBean;
import com.bellanix.agentliveapp.project.model.response.ResponseLoginTimeBean;
import com.bellanix.agentliveapp.project.model.response.ResponseStudyTimeBean;
import com.bellanix.agentliveapp.project.statistical.activity.StudyTimeRankingActivity;
import com.bellanix.agentliveapp.utils.FormatUtils;
import com.bellanix.agentliveapp.utils.L;
import com.bellanix.agentliveapp.utils.SPUtils;
import com.bellanix.rllibrary.SwipeToLoadLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Pages are made through getInstance so the page index travels in the arguments Bundle, which the
 * framework restores when it re-creates the fragment.
 */
public class RankingFragment extends BaseFragment {

    @BindView(R.id.swipe_target)
    RecyclerView rvContent;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Kept so the success callback can call notifyDataSetChanged on the list part alone after
     * mDatas changes.
     */
    RankingAdapter mAdapter;
    /**
     * Set by the header adapter's onBindViewHolder. While it is still null, a response fills the
     * list but leaves the header slots as they were inflated.
     */
    RankingTopAdapter.RankingTopViewHolder topViewHolder;
    // http请求标识
    private String cancelTag = RankingFragment.class.getSimpleName();
    /**
     * Page index from the arguments; it stays -1 only until initContentView reads it. Inside
     * RankingAdapter.onBindViewHolder a parameter of the same name hides this field.
     */
    int position = -1;
    /**
     * Raw list shared by the callback and both adapters. It holds ResponseStudyTimeBean.DataBean,
     * ResponseLoginTimeBean.DataBean or ResponseExamNumBean.DataBean items, depending on
     * fromWhere. Every reader casts by the fromWhere it reads at that moment, so the items must
     * match the current fromWhere.
     */
    ArrayList mDatas = new ArrayList();

    /**
     * Builds a page for the given index. The key "BUNDLE_EXTRA_POSITION" must match the one read
     * in initContentView.
     */
    public static RankingFragment getInstance(int position) {
        RankingFragment fragment = new RankingFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_EXTRA_POSITION", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void initContentView(View viewContent) {
        // getArguments is set only for instances made through getInstance; a fragment built with
        // the bare constructor would fail here.
        position = getArguments().getInt("BUNDLE_EXTRA_POSITION");
        // A view built again (the pager keeps only the neighbouring pages) gets a new header: the
        // cached one still sits in the old page's list.
        topViewHolder = null;
        // Both pull gestures are off, so the SwipeToLoadLayout only hosts the RecyclerView and the
        // page loads once per view creation.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        swipeToLoadLayout.setRefreshEnabled(false);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        rvContent.setLayoutManager(layoutManager);
        // Sub-adapters are laid out in the order they are added: the one-item header first, then
        // the linear list, so the header sits above rank 1.
        DelegateAdapter adapter = new DelegateAdapter(layoutManager);
        adapter.addAdapter(new RankingTopAdapter());
        // The assignment inside the argument keeps the list adapter reachable for
        // notifyDataSetChanged in the callback.
        adapter.addAdapter(mAdapter = new RankingAdapter());
        rvContent.setAdapter(adapter);

        // Runs on every view creation, so returning to a page whose view was destroyed fetches its
        // ranking again.
        requestData();
    }

    /**
     * Builds the request bean for the current fromWhere and sends it under cancelTag. It returns
     * without sending anything if the host is not a StudyTimeRankingActivity.
     */
    private void requestData() {
        if (getActivity() == null || !(getActivity() instanceof StudyTimeRankingActivity))
            return;
        BaseRequestBean baseRequestBean = null;
        int fromWhere = ((StudyTimeRankingActivity) getActivity()).fromWhere;
        // User id read from the "SP_NAME_USER" preferences; only the study-time request (fromWhere
        // 0) takes it.
        int userId = SPUtils.getInstance("SP_NAME_USER").getInt("SP_USERID");
        if (fromWhere == 0) {
            // The study-time and exam requests receive position + 1, so page 0 sends 1 and page 1
            // sends 2. The login-day request takes no arguments, so it is the same for every page.
            baseRequestBean = new RequestStudyTimeRankingBean(userId, position + 1);
        } else if (fromWhere == 1) {
            baseRequestBean = new RequestLoginTimeRankingBean();
        } else if (fromWhere == 2) {
            baseRequestBean = new RequestExamNumRankingBean(position + 1);
        }
        // Any fromWhere other than 0, 1 or 2 leaves the bean null, so nothing is sent and no
        // dialog is opened.
        if (baseRequestBean == null)
            return;
        KalleHttpRequest.request(baseRequestBean, cancelTag, new OnResponseListener() {

            @Override
            public void onStart() {
                // Paired with stopMyDialog in onFinish.
                RankingFragment.this.startMyDialog();
            }

            @Override
            public void onSucess(String result) {
                L.Li(position + "=======" + result);
                // The response arrives asynchronously. By then the fragment may be detached and
                // getActivity null, so the check is repeated before any view is touched.
                if (getActivity() == null || !(getActivity() instanceof StudyTimeRankingActivity))
                    return;
                // Read again here rather than captured in requestData, so parsing follows the
                // value the activity holds when the response arrives.
                int fromWhere = ((StudyTimeRankingActivity) getActivity()).fromWhere;

                if (fromWhere == 0) {
                    ResponseStudyTimeBean responseStudyTimeBean = GsonWrapper.instanceOf().parseJson(result, ResponseStudyTimeBean.class);
                    // Only a parsed body with statusCode 200 and a non-empty data list replaces
                    // the list. A null parse, another status or an empty list shows the no-data
                    // view and leaves mDatas unchanged.
                    if (responseStudyTimeBean != null && responseStudyTimeBean.statusCode == 200
                            && responseStudyTimeBean.data != null && responseStudyTimeBean.data.size() > 0) {
                        // Clearing before addAll replaces the previous ranking instead of
                        // appending, so a retry after an error does not duplicate rows.
                        mDatas.clear();
                        mDatas.addAll(responseStudyTimeBean.data);
                        // The header shows the first three entries of the list. The list below
                        // still starts from index 0, so those three also appear as rows 1 to 3.
                        if (topViewHolder != null) {
                            // 第一名数据
                            ResponseStudyTimeBean.DataBean dataBeanOne = (ResponseStudyTimeBean.DataBean) mDatas.get(0);
                            Glide.with(RankingFragment.this).load(dataBeanOne.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingOne);
                            // 隐藏中间4位手机号码
                            topViewHolder.tvCardRankingNameOne.setText(FormatUtils.hidePhoneCenter(dataBeanOne.studentName));
                            // totalNum is the count shown for the study-time ranking, both here
                            // and in the list rows.
                            topViewHolder.tvCardRankingContentOne.setText(String.valueOf(dataBeanOne.totalNum));
                            // 第二名数据
                            if (mDatas.size() > 1) {
                                // Set back to VISIBLE because an earlier, shorter response may
                                // have hidden the slot.
                                topViewHolder.llCardRankingTwo.setVisibility(View.VISIBLE);
                                ResponseStudyTimeBean.DataBean dataBeanTwo = (ResponseStudyTimeBean.DataBean) mDatas.get(1);
                                Glide.with(RankingFragment.this).load(dataBeanTwo.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingTwo);
                                // 隐藏中间4位手机号码
                                topViewHolder.tvCardRankingNameTwo.setText(FormatUtils.hidePhoneCenter(dataBeanTwo.studentName));
                                topViewHolder.tvCardRankingContentTwo.setText(String.valueOf(dataBeanTwo.totalNum));
                                // 第三名数据
                                if (mDatas.size() > 2) {
                                    topViewHolder.llCardRankingThree.setVisibility(View.VISIBLE);
                                    ResponseStudyTimeBean.DataBean dataBeanThree = (ResponseStudyTimeBean.DataBean) mDatas.get(2);
                                    Glide.with(RankingFragment.this).load(dataBeanThree.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingThree);
                                    // 隐藏中间4位手机号码
                                    topViewHolder.tvCardRankingNameThree.setText(FormatUtils.hidePhoneCenter(dataBeanThree.studentName));
                                    topViewHolder.tvCardRankingContentThree.setText(String.valueOf(dataBeanThree.totalNum));
                                } else {
                                    // 第三名占位隐藏
                                    topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // 第二、三名占位隐藏
                                topViewHolder.llCardRankingTwo.setVisibility(View.INVISIBLE);
                                // INVISIBLE rather than GONE keeps the empty slots' layout space
                                // in the header. For example, with one entry only card one is
                                // filled; with two entries, card two is filled and card three is
                                // hidden.
                                topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                            }
                        }
                        // Only the list adapter is notified; the header views were written
                        // directly above.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On any failed check above, the header and list keep what they showed
                        // before.
                        showNotData("暂无数据");
                    }
                } else if (fromWhere == 1) {
                    // Same flow as the study-time branch with ResponseLoginTimeBean; the count
                    // shown is loginNum.
                    ResponseLoginTimeBean responseLoginTimeBean = GsonWrapper.instanceOf().parseJson(result, ResponseLoginTimeBean.class);
                    if (responseLoginTimeBean != null && responseLoginTimeBean.statusCode == 200
                            && responseLoginTimeBean.data != null && responseLoginTimeBean.data.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(responseLoginTimeBean.data);
                        if (topViewHolder != null) {
                            // 第一名数据
                            ResponseLoginTimeBean.DataBean dataBeanOne = (ResponseLoginTimeBean.DataBean) mDatas.get(0);
                            Glide.with(RankingFragment.this).load(dataBeanOne.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingOne);
                            // 隐藏中间4位手机号码
                            topViewHolder.tvCardRankingNameOne.setText(FormatUtils.hidePhoneCenter(dataBeanOne.studentName));
                            topViewHolder.tvCardRankingContentOne.setText(String.valueOf(dataBeanOne.loginNum));
                            // 第二名数据
                            if (mDatas.size() > 1) {
                                topViewHolder.llCardRankingTwo.setVisibility(View.VISIBLE);
                                ResponseLoginTimeBean.DataBean dataBeanTwo = (ResponseLoginTimeBean.DataBean) mDatas.get(1);
                                Glide.with(RankingFragment.this).load(dataBeanTwo.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingTwo);
                                // 隐藏中间4位手机号码
                                topViewHolder.tvCardRankingNameTwo.setText(FormatUtils.hidePhoneCenter(dataBeanTwo.studentName));
                                topViewHolder.tvCardRankingContentTwo.setText(String.valueOf(dataBeanTwo.loginNum));
                                // 第三名数据
                                if (mDatas.size() > 2) {
                                    topViewHolder.llCardRankingThree.setVisibility(View.VISIBLE);
                                    ResponseLoginTimeBean.DataBean dataBeanThree = (ResponseLoginTimeBean.DataBean) mDatas.get(2);
                                    Glide.with(RankingFragment.this).load(dataBeanThree.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingThree);
                                    // 隐藏中间4位手机号码
                                    topViewHolder.tvCardRankingNameThree.setText(FormatUtils.hidePhoneCenter(dataBeanThree.studentName));
                                    topViewHolder.tvCardRankingContentThree.setText(String.valueOf(dataBeanThree.loginNum));
                                } else {
                                    // 第三名占位隐藏
                                    topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // 第二、三名占位隐藏
                                topViewHolder.llCardRankingTwo.setVisibility(View.INVISIBLE);
                                topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        showNotData("暂无数据");
                    }
                } else if (fromWhere == 2) {
                    // Same flow again with ResponseExamNumBean; the count shown is examNum.
                    ResponseExamNumBean responseExamNumBean = GsonWrapper.instanceOf().parseJson(result, ResponseExamNumBean.class);
                    if (responseExamNumBean != null && responseExamNumBean.statusCode == 200
                            && responseExamNumBean.data != null && responseExamNumBean.data.size() > 0) {
                        mDatas.clear();
                        mDatas.addAll(responseExamNumBean.data);
                        if (topViewHolder != null) {
                            // 第一名数据
                            ResponseExamNumBean.DataBean dataBeanOne = (ResponseExamNumBean.DataBean) mDatas.get(0);
                            Glide.with(RankingFragment.this).load(dataBeanOne.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingOne);
                            // 隐藏中间4位手机号码
                            topViewHolder.tvCardRankingNameOne.setText(FormatUtils.hidePhoneCenter(dataBeanOne.studentName));
                            topViewHolder.tvCardRankingContentOne.setText(String.valueOf(dataBeanOne.examNum));
                            // 第二名数据
                            if (mDatas.size() > 1) {
                                topViewHolder.llCardRankingTwo.setVisibility(View.VISIBLE);
                                ResponseExamNumBean.DataBean dataBeanTwo = (ResponseExamNumBean.DataBean) mDatas.get(1);
                                Glide.with(RankingFragment.this).load(dataBeanTwo.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingTwo);
                                // 隐藏中间4位手机号码
                                topViewHolder.tvCardRankingNameTwo.setText(FormatUtils.hidePhoneCenter(dataBeanTwo.studentName));
                                topViewHolder.tvCardRankingContentTwo.setText(String.valueOf(dataBeanTwo.examNum));
                                // 第三名数据
                                if (mDatas.size() > 2) {
                                    topViewHolder.llCardRankingThree.setVisibility(View.VISIBLE);
                                    ResponseExamNumBean.DataBean dataBeanThree = (ResponseExamNumBean.DataBean) mDatas.get(2);
                                    Glide.with(RankingFragment.this).load(dataBeanThree.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(topViewHolder.ivCardRankingThree);
                                    // 隐藏中间4位手机号码
                                    topViewHolder.tvCardRankingNameThree.setText(FormatUtils.hidePhoneCenter(dataBeanThree.studentName));
                                    topViewHolder.tvCardRankingContentThree.setText(String.valueOf(dataBeanThree.examNum));
                                } else {
                                    // 第三名占位隐藏
                                    topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                // 第二、三名占位隐藏
                                topViewHolder.llCardRankingTwo.setVisibility(View.INVISIBLE);
                                topViewHolder.llCardRankingThree.setVisibility(View.INVISIBLE);
                            }
                        }

                        mAdapter.notifyDataSetChanged();
                    } else {
                        showNotData("暂无数据");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Shows the network-error view with the exception's message; the rl_net_error case
                // in onClick sends the request again.
                showNetError(e.getMessage());
            }

            @Override
            public void onFinish() {
                RankingFragment.this.stopMyDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_net_error:
                // Re-runs requestData, which repeats the activity and fromWhere checks and
                // rebuilds the request for the current fromWhere.
                requestData();
                break;
            default:
                break;
        }
    }

    @Override
    public int getContentView() {
        // This layout must contain the ids swipe_target and swipeToLoadLayout that the fields
        // above bind to.
        return R.layout.fragment_rv_refresh;
    }

    /**
     * Renders one row per mDatas entry: rank number, head image, masked name, count and unit. The
     * count field and the unit follow fromWhere.
     */
    class RankingAdapter
            extends DelegateAdapter.Adapter<RankingAdapter.RankingViewHolder> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // LinearLayoutHelper stacks the rows vertically beneath the header.
            return new LinearLayoutHelper();
        }

        @Override
        public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RankingViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_ranking,
                            parent, false));
        }

        @Override
        public void onBindViewHolder(RankingViewHolder holder, int position) {
            // If the host activity is missing or of another type, the holder keeps whatever it
            // last showed.
            if (getActivity() == null || !(getActivity() instanceof StudyTimeRankingActivity))
                return;

            int fromWhere = ((StudyTimeRankingActivity) getActivity()).fromWhere;

            if (fromWhere == 0) {
                // Here position is the adapter's parameter, not the fragment field. It indexes
                // mDatas and is shown as position + 1, so index 0 shows rank 1 and index 9 shows
                // rank 10.
                ResponseStudyTimeBean.DataBean dataBean = (ResponseStudyTimeBean.DataBean) mDatas.get(position);

                // Each branch sets its own unit text on every bind, since recycled holders may
                // have shown another ranking's unit: hours here, days for login, questions for
                // exams.
                holder.tvUnit.setText("小时");
                holder.tvRankingNum.setText(String.valueOf(position + 1));
                Glide.with(RankingFragment.this).load(dataBean.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(holder.ivHead);
                // 隐藏中间四位手机号码
                holder.tvName.setText(FormatUtils.hidePhoneCenter(dataBean.studentName));
                holder.tvStudyTime.setText(String.valueOf(dataBean.totalNum));
            } else if (fromWhere == 1) {
                ResponseLoginTimeBean.DataBean dataBean = (ResponseLoginTimeBean.DataBean) mDatas.get(position);

                holder.tvUnit.setText("天");
                holder.tvRankingNum.setText(String.valueOf(position + 1));
                Glide.with(RankingFragment.this).load(dataBean.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(holder.ivHead);
                // 隐藏中间四位手机号码
                holder.tvName.setText(FormatUtils.hidePhoneCenter(dataBean.studentName));
                holder.tvStudyTime.setText(String.valueOf(dataBean.loginNum));
            } else if (fromWhere == 2) {
                ResponseExamNumBean.DataBean dataBean = (ResponseExamNumBean.DataBean) mDatas.get(position);

                holder.tvUnit.setText("道题");
                holder.tvRankingNum.setText(String.valueOf(position + 1));
                Glide.with(RankingFragment.this).load(dataBean.studentHeadPic).dontAnimate().placeholder(R.drawable.mine_temp_head).error(R.drawable.mine_temp_head).into(holder.ivHead);
                // 隐藏中间四位手机号码
                holder.tvName.setText(FormatUtils.hidePhoneCenter(dataBean.studentName));
                holder.tvStudyTime.setText(String.valueOf(dataBean.examNum));
            }
        }

        @Override
        public int getItemCount() {
            // Zero until a successful response, so before data arrives only the header is laid
            // out.
            return mDatas.size();
        }

        class RankingViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_ranking_num)
            TextView tvRankingNum;
            @BindView(R.id.iv_head)
            CircleImageView ivHead;
            @BindView(R.id.tv_name)
            TextView tvName;
            @BindView(R.id.tv_study_time)
            TextView tvStudyTime;
            @BindView(R.id.tv_unit)
            TextView tvUnit;
            @BindView(R.id.ll_study_time)
            LinearLayout llStudyTime;

            public RankingViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * One-item header adapter. Its holder sets the podium labels and backgrounds once, in its
     * constructor; the success callback writes the entries.
     */
    class RankingTopAdapter extends DelegateAdapter.Adapter<RankingTopAdapter.RankingTopViewHolder> {
        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // SingleLayoutHelper lays out exactly one item, the header.
            return new SingleLayoutHelper();
        }

        @Override
        public RankingTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The header holder is cached and handed back on a second create call for the same
            // view; initContentView drops it when the fragment's view is built again.
            return topViewHolder == null ? new RankingTopViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_top,
                            parent, false)) : topViewHolder;
        }

        @Override
        public void onBindViewHolder(RankingTopViewHolder holder, int position) {
            // Each bind records the holder, so the success callback writes into the holder bound
            // most recently. This method writes nothing into the views itself.
            topViewHolder = holder;
        }

        @Override
        public int getItemCount() {
            // Always one header item, even while mDatas is empty.
            return 1;
        }

        /**
         * Holds the three podium cards: card one gets mDatas index 0, card two index 1 and card
         * three index 2 in the success callback.
         */
        class RankingTopViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_table_right_title)
            TextView tvTableRightTitle;
            @BindView(R.id.iv_card_ranking_two)
            CircleImageView ivCardRankingTwo;
            @BindView(R.id.tv_card_ranking_name_two)
            TextView tvCardRankingNameTwo;
            @BindView(R.id.tv_card_ranking_content_two)
            TextView tvCardRankingContentTwo;
            @BindView(R.id.tv_card_ranking_two_unit)
            TextView tvCardRankingTwoUnit;
            @BindView(R.id.tv_card_ranking_two_desc)
            TextView tvCardRankingTwoDesc;
            @BindView(R.id.ll_card_ranking_two)
            RelativeLayout llCardRankingTwo;
            @BindView(R.id.iv_card_ranking_one)
            CircleImageView ivCardRankingOne;
            @BindView(R.id.tv_card_ranking_name_one)
            TextView tvCardRankingNameOne;
            @BindView(R.id.tv_card_ranking_content_one)
            TextView tvCardRankingContentOne;
            @BindView(R.id.tv_card_ranking_one_unit)
            TextView tvCardRankingOneUnit;
            @BindView(R.id.tv_card_ranking_one_desc)
            TextView tvCardRankingOneDesc;
            @BindView(R.id.ll_card_ranking_one)
            RelativeLayout llCardRankingOne;
            @BindView(R.id.iv_card_ranking_three)
            CircleImageView ivCardRankingThree;
            @BindView(R.id.tv_card_ranking_name_three)
            TextView tvCardRankingNameThree;
            @BindView(R.id.tv_card_ranking_content_three)
            TextView tvCardRankingContentThree;
            @BindView(R.id.tv_card_ranking_three_unit)
            TextView tvCardRankingThreeUnit;
            @BindView(R.id.tv_card_ranking_three_desc)
            TextView tvCardRankingThreeDesc;
            @BindView(R.id.ll_card_ranking_three)
            RelativeLayout llCardRankingThree;

            public RankingTopViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Labels and backgrounds are set only here, from fromWhere at construction time. A
                // holder built while the activity is missing keeps the inflated text and
                // backgrounds.
                if (getActivity() == null || !(getActivity() instanceof StudyTimeRankingActivity))
                    return;
                int fromWhere = ((StudyTimeRankingActivity) getActivity()).fromWhere;
                // -1 marks a background that was not chosen. The backgrounds are applied only when
                // a branch below set all three, that is when fromWhere is 0, 1 or 2.
                int imgOne = -1;
                int imgTwo = -1;
                int imgThree = -1;
                // For any other fromWhere these empty strings are written to every unit,
                // description and title view.
                String unit = "";
                String desc = "";
                String unitTitle = "";

                // Study-time ranking: hours unit and study-duration labels, matching the unit used
                // in the list rows.
                if (fromWhere == 0) {
                    imgOne = R.drawable.icon_statistical_studytime_ranking_center_bg;
                    imgTwo = R.drawable.icon_statistical_studytime_ranking_left_bg;
                    imgThree = R.drawable.icon_statistical_studytime_ranking_right_bg;
                    unit = "小时";
                    desc = "学习时长";
                    unitTitle = "学习时长";
                } else if (fromWhere == 1) {
                    // Login ranking: days unit and login-day labels.
                    imgOne = R.drawable.icon_statistical_logintime_ranking_center_bg;
                    imgTwo = R.drawable.icon_statistical_logintime_ranking_left_bg;
                    imgThree = R.drawable.icon_statistical_logintime_ranking_right_bg;
                    unit = "天";
                    desc = "登录天数";
                    unitTitle = "登录天数";
                } else if (fromWhere == 2) {
                    // Exam ranking: questions unit and question-count labels.
                    imgOne = R.drawable.icon_statistical_examnum_ranking_center_bg;
                    imgTwo = R.drawable.icon_statistical_examnum_ranking_left_bg;
                    imgThree = R.drawable.icon_statistical_examnum_ranking_right_bg;
                    unit = "道题";
                    desc = "做题数量";
                    unitTitle = "做题数量";
                }

                // All three cards get the same unit and description; only their backgrounds
                // differ.
                tvCardRankingTwoUnit.setText(unit);
                tvCardRankingOneUnit.setText(unit);
                tvCardRankingThreeUnit.setText(unit);
                tvCardRankingTwoDesc.setText(desc);
                tvCardRankingOneDesc.setText(desc);
                tvCardRankingThreeDesc.setText(desc);
                tvTableRightTitle.setText(unitTitle);
                if (imgOne != -1 && imgTwo != -1 && imgThree != -1) {
                    llCardRankingOne.setBackgroundResource(imgOne);
                    llCardRankingTwo.setBackgroundResource(imgTwo);
                    llCardRankingThree.setBackgroundResource(imgThree);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests sent under cancelTag before the base teardown runs. Because the tag is
        // the class name, the cancel call carries the same tag string for every page.
        KalleHttpRequest.cancle(cancelTag);
        super.onDestroy();
    }
}
