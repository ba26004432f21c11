/*
 * Shows a list of image URLs full screen in a ViewPager, one zoomable PhotoView per page loaded by
 * Glide. toThis puts the start index and the URL list into the intent, and initView reads both
 * back to build the adapter and select the first page shown.
 */
package com.bellanix.agentliveapp.project.common.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bellanix.agentliveapp.R;
import com.bellanix.agentliveapp.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 查看大图：可左右滑动、可缩放，从点击的那张开始
 */
public class ImageShowActivity extends BaseActivity {
    @BindView(R.id.vp_image)
    ViewPager vpImage;

    ArrayList<String> mUrls;

    public static void toThis(Context context, int position, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("INTENT_EXTRA_POSITION", position);
        intent.putStringArrayListExtra("INTENT_EXTRA_URLS", urls);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_image_show;
    }

    @Override
    protected void initView() {
        mUrls = getIntent().getStringArrayListExtra("INTENT_EXTRA_URLS");
        // A missing list becomes empty, so the pager shows no pages instead of failing on size().
        if (mUrls == null) mUrls = new ArrayList<>();
        vpImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView iv = new PhotoView(mContext);
                // Glide is bound to this activity, so the loads follow its lifecycle.
                Glide.with(ImageShowActivity.this).load(mUrls.get(position)).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages leaving the pager's cache are removed here and rebuilt by instantiateItem
                // when they come back.
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index has pages to refer to; ViewPager clamps an
        // out-of-range value to the first or last page.
        vpImage.setCurrentItem(getIntent().getIntExtra("INTENT_EXTRA_POSITION", 0));
    }
}
