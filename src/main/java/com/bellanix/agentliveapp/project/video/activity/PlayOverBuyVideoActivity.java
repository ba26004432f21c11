/*
 * Plays one section of a course at a time, with a catalogue list beside the player. initView reads
 * the class, resource and starting section from the intent, registers for the catalogue event and
 * calls play. play makes the section current, resets the player and fetches the auth on a
 * background thread, applying it only if that section is still current when the result arrives.
 * The catalogue lives in mDatas, a flat list that onItemClick grows and shrinks in place as
 * categories and chapters open and close. recordWatch runs in onPause and before each section
 * switch; it turns the player's position and duration into one history row per playing of a
 * section, inserted once and updated afterwards.
 */
package com.bellanix.agentliveapp.project.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zhengren.entity.PlayTimeVedio;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bellanix.agentliveapp.project.model.eventbus.EventBusVideoCatalogWrapper;
import com.bellanix.agentliveapp.project.model.response.ResponseMyClassBean;
import com.bellanix.agentliveapp.project.model.response.ResponseMyClassResBean;
import com.bellanix.agentliveapp.project.model.response.ResponsePartChapterAndSectionBean.CourseCategoryListBean;
import com.bellanix.agentliveapp.project.model.response.ResponsePartChapterAndSectionBean.CourseCategoryListBean.ChapterListBean;
import com.bellanix.agentliveapp.project.model.response.ResponsePartChapterAndSectionBean.CourseCategoryListBean.ChapterListBean.SectionListBean;
import com.bellanix.agentliveapp.stubs.player.PlayerView;
import com.bellanix.agentliveapp.utils.AliDownLoadUtils;
import com.bellanix.agentliveapp.utils.DensityUtil;
import com.bellanix.agentliveapp.utils.ToastUtils;
import com.bellanix.agentliveapp.utils.statusview.StatusBarUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Replay of a bought course: the section plays with the play auth fetched off the main thread;
 * the catalogue comes from the sticky EventBusVideoCatalogWrapper (categories, chapters and
 * sections in one flat list, expanded branches followed by their children). Leaving, or switching
 * section, stores the watch as a PlayTimeVedio row for the history.
 */
public class PlayOverBuyVideoActivity extends BaseActivity {
    @BindView(R.id.title_txt)
    TextView titleTxt;
    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.tv_section_name)
    TextView tvSectionName;
    @BindView(R.id.rv_catalog)
    RecyclerView rvCatalog;

    /**
     * Null when the intent carries no class; the title and recordWatch both check for this.
     */
    ResponseMyClassBean.ClassListBean mClassBean;
    ResponseMyClassResBean.ResourseListBean mResBean;
    /**
     * The adapter and onItemClick match sections against this by sectionId, while the auth
     * callback in play compares by reference.
     */
    SectionListBean mCurrentSection;
    /** The history row of the section now playing, inserted on the first leave, updated after. */
    PlayTimeVedio mRecord;
    /**
     * The visible rows in order: each CourseCategoryListBean, then its ChapterListBeans when
     * expanded, each followed by its SectionListBeans when expanded; onItemClick relies on this
     * order to find where a branch's children end.
     */
    ArrayList<Object> mDatas = new ArrayList<>();
    CatalogAdapter mAdapter;

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarBgDrawable(this, R.drawable.shape_title_bg);
        mClassBean = (ResponseMyClassBean.ClassListBean) getIntent().getSerializableExtra("INTENT_EXTRA_ENTITY");
        mResBean = (ResponseMyClassResBean.ResourseListBean) getIntent().getSerializableExtra("INTENT_EXTRA_RES_ENTITY");
        titleTxt.setText(mClassBean != null ? mClassBean.className : "");

        rvCatalog.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter must exist before register below, because onCatalogEvent, run during
        // register, calls notifyDataSetChanged on it.
        rvCatalog.setAdapter(mAdapter = new CatalogAdapter());
        // The sticky catalogue is delivered during register.
        EventBus.getDefault().register(this);

        // play returns at once when this extra is missing, leaving the player empty until a
        // section is tapped.
        play((SectionListBean) getIntent().getSerializableExtra("INTENT_EXTRA_SECTION_ENTITY"));
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_play_over_buy_video;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCatalogEvent(EventBusVideoCatalogWrapper wrapper) {
        // Replaces the whole list; a null datas leaves the catalogue empty.
        mDatas.clear();
        if (wrapper.datas != null)
            mDatas.addAll(wrapper.datas);
        // Chapters already present in the event's list get their sections stamped here; chapters
        // opened later are stamped in onItemClick.
        for (Object o : mDatas) {
            if (o instanceof ChapterListBean)
                stampSections((ChapterListBean) o);
        }
        mAdapter.notifyDataSetChanged();
    }

    /** Gives each section of the chapter the chapter's id and name, which the history row needs. */
    private void stampSections(ChapterListBean chapter) {
        if (chapter.sectionList == null)
            return;
        for (SectionListBean section : chapter.sectionList) {
            section.chapterId = chapter.chapterId;
            section.chapterName = chapter.chapterName;
            // The category id also comes from the chapter, not from a category row.
            section.categoryId = chapter.categoryId;
        }
    }

    private void play(final SectionListBean section) {
        if (section == null)
            return;
        mCurrentSection = section;
        // A new section starts a new history row, so the next recordWatch inserts instead of
        // overwriting the previous section's row.
        mRecord = null;
        tvSectionName.setText(section.sectionName);
        playerView.setAuth(null, null);
        // Rebinds the rows so that the highlight moves to the new section.
        mAdapter.notifyDataSetChanged();
        // The auth is fetched on a new thread, and the result is applied through runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String playAuth = AliDownLoadUtils.syncGetPlayAuth(section.videoId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dropped when the screen closed or another section was chosen meanwhile.
                        if (isFinishing() || section != mCurrentSection)
                            return;
                        // A null or empty auth leaves the player without a source and shows only a
                        // toast.
                        if (TextUtils.isEmpty(playAuth)) {
                            ToastUtils.ToastShort(mContext, "获取播放凭证失败，请稍后重试");
                            return;
                        }
                        playerView.setAuth(section.videoId, playAuth);
                        playerView.start();
                    }
                });
            }
        }).start();
    }

    /** Stores what was watched of the current section; nothing when nothing was played. */
    private void recordWatch() {
        // A position of 0 or less means nothing was watched, for example when the auth failed, so
        // no row is written.
        long played = playerView.getCurrentPosition();
        if (mCurrentSection == null || played <= 0)
            return;
        // mRecord survives between calls, so pausing twice in the same section updates the row
        // that was inserted the first time.
        boolean isNew = mRecord == null;
        if (isNew)
            mRecord = new PlayTimeVedio();
        mRecord.setVedioId(mCurrentSection.sectionId);
        mRecord.setName(mCurrentSection.sectionName);
        mRecord.setChapterId(mCurrentSection.chapterId);
        mRecord.setChapterName(mCurrentSection.chapterName);
        if (mResBean != null) {
            mRecord.setResId(mResBean.resourseId);
            mRecord.setResName(mResBean.resourseName);
        }
        if (mClassBean != null) {
            mRecord.setCourseId(mClassBean.classId);
            mRecord.setCourseName(mClassBean.className);
            mRecord.setCoursePic(mClassBean.classPic);
            mRecord.setYear(String.valueOf(mClassBean.classBelongYear));
        }
        // Time of this save in ms, rewritten on every update.
        mRecord.setJoinTime(String.valueOf(System.currentTimeMillis()));
        // Both values are stored as text and parsed back by the history screens to draw progress;
        // for example, 90 000 played of a 300 000 duration gives 90 000 * 100 / 300 000 = 30
        // percent.
        mRecord.setPlayTime(String.valueOf(played));
        mRecord.setSectionOrder(String.valueOf(playerView.getDuration()));
        if (isNew)
            app.getDaoSession().getPlayTimeVedioDao().insert(mRecord);
        else
            app.getDaoSession().getPlayTimeVedioDao().update(mRecord);
    }

    @OnClick({R.id.title_iv_left, R.id.player_view})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_iv_left:
                finish();
                break;
            case R.id.player_view:
                // Tapping the video toggles between pause and play.
                if (playerView.isPlaying())
                    playerView.pause();
                else
                    playerView.start();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing first fixes the position that recordWatch reads. onPause also runs when the
        // screen is being finished, so leaving through the back icon records the watch too.
        playerView.pause();
        recordWatch();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops a destroyed screen from receiving further catalogue events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Starts this screen; section is the one played first, and all three objects travel as
     * serializable extras.
     */
    public static void toThis(Context context, ResponseMyClassBean.ClassListBean classBean,
                              ResponseMyClassResBean.ResourseListBean resBean, SectionListBean section) {
        Intent intent = new Intent(context, PlayOverBuyVideoActivity.class);
        intent.putExtra("INTENT_EXTRA_ENTITY", classBean);
        intent.putExtra("INTENT_EXTRA_RES_ENTITY", resBean);
        intent.putExtra("INTENT_EXTRA_SECTION_ENTITY", section);
        context.startActivity(intent);
    }

    /**
     * Rows for categories, chapters and sections; tapping a category or chapter opens or closes
     * its children, tapping another section records the current one and plays it.
     */
    class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {

        @Override
        public CatalogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CatalogViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_catalog, parent, false));
        }

        @Override
        public void onBindViewHolder(CatalogViewHolder holder, int position) {
            final Object item = mDatas.get(position);
            TextView tv = (TextView) holder.itemView;
            int level = 0;
            int color = Color.parseColor("#333333");
            if (item instanceof CourseCategoryListBean) {
                tv.setText(((CourseCategoryListBean) item).categoryName);
            } else if (item instanceof ChapterListBean) {
                level = 1;
                tv.setText(((ChapterListBean) item).chapterName);
            } else {
                level = 2;
                SectionListBean section = (SectionListBean) item;
                tv.setText(section.sectionName);
                // Only sections choose a colour: the one playing, matched by sectionId, is blue
                // and the others grey, while categories and chapters keep #333333.
                color = mCurrentSection != null && mCurrentSection.sectionId == section.sectionId
                        ? Color.parseColor("#3296FA") : Color.parseColor("#666666");
            }
            tv.setTextColor(color);
            int pad = DensityUtil.dip2px(mContext, 12);
            // Indent grows with depth: with pad p, the left padding is p, 3p and 5p for category,
            // chapter and section; at density 2.0, p is 24 px, giving 24, 72 and 120.
            tv.setPadding(pad + level * 2 * pad, pad, pad, pad);
            // A new listener on each bind captures this row's item, so a recycled view always
            // reports the item it now shows.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        class CatalogViewHolder extends RecyclerView.ViewHolder {

            public CatalogViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void onItemClick(Object item) {
        // Position of the tapped row; its children are inserted or removed directly after it.
        int index = mDatas.indexOf(item);
        if (item instanceof CourseCategoryListBean) {
            CourseCategoryListBean category = (CourseCategoryListBean) item;
            if (category.isExpand) {
                // Everything up to the next category belongs to this one.
                while (index + 1 < mDatas.size() && !(mDatas.get(index + 1) instanceof CourseCategoryListBean)) {
                    // Removed chapters are marked closed, so reopening the category shows them
                    // collapsed, matching the sections removed along with them.
                    Object child = mDatas.remove(index + 1);
                    if (child instanceof ChapterListBean)
                        ((ChapterListBean) child).isExpand = false;
                }
            } else if (category.chapterList != null) {
                // Only the chapters are inserted; their sections appear when each chapter is
                // opened.
                mDatas.addAll(index + 1, category.chapterList);
            }
            // The flag flips even when chapterList is null, so the next tap takes the collapse
            // path, which then removes nothing.
            category.isExpand = !category.isExpand;
            mAdapter.notifyDataSetChanged();
        } else if (item instanceof ChapterListBean) {
            ChapterListBean chapter = (ChapterListBean) item;
            if (chapter.isExpand) {
                // A chapter's children are the run of SectionListBean rows after it, which ends at
                // the next chapter or category.
                while (index + 1 < mDatas.size() && mDatas.get(index + 1) instanceof SectionListBean)
                    mDatas.remove(index + 1);
            } else if (chapter.sectionList != null) {
                // Stamped here because onCatalogEvent stamps only the chapters that were already
                // in the list.
                stampSections(chapter);
                mDatas.addAll(index + 1, chapter.sectionList);
            }
            chapter.isExpand = !chapter.isExpand;
            mAdapter.notifyDataSetChanged();
        } else if (item instanceof SectionListBean
                && (mCurrentSection == null || mCurrentSection.sectionId != ((SectionListBean) item).sectionId)) {
            // Tapping the playing section does nothing. For any other section, recordWatch runs
            // before play, because play replaces mCurrentSection and clears mRecord.
            playerView.pause();
            recordWatch();
            play((SectionListBean) item);
        }
    }
}
