/*
 * Turns a small set of HTML (img, sup, sub, u and br/) into styled text in a TextView, with images
 * that open in a swipeable dialog when tapped. parseStringIntoText strips one element per call,
 * swaps it for marker characters and records its text or URL in the shared StringConfig, then
 * recurses until no tags remain. A final pass finds each marker's position and puts sub, sup and u
 * text back in place. into() then turns the recorded positions into spans and loads the images
 * with Glide. The calls must come in the order from, parseStringIntoText, into, because from()
 * creates the StringConfig the other two read.
 */
package com.bellanix.agentliveapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.bellanix.agentliveapp.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 主要功能简洁：显示HtmlText文本
 * 目前只支持上下标（sub和sup）、下划线（u）、单纯的显示img。图片的地址必须是完整的图片地址
 *
 */

public class TextViewContainImgWrapper{
    /**
     * Each of these four characters marks where a removed element stood. The final pass treats
     * every occurrence of one as a marker, so the content must not contain them itself.
     */
    private char IMGELEMREPLACE = 0x9C2f;
    private char SUBELEMREPLACE = 0x769d;
    private char SUPELEMREPLACE = 0x6596;
    private char UELEMREPLACE = 0x7dea;
    /**
     * Decoded once on the first from() and then reused. It is shown when an image can't be loaded.
     */
    Bitmap errorBitmap;
    /**
     * The one shared instance, created lazily by instanceOf(). Its state lasts across calls, so
     * each from(), parse and into sequence must finish before the next from().
     */
    static TextViewContainImgWrapper wrapper;
    Activity mActivity;
    /**
     * Holds the result of one parse. resultString is the final text: sub, sup and u content is
     * back in place, but each image is still one marker character.
     */
    public static class StringConfig{
        public String resultString;
        public ArrayList<StringInnerConfig> configs = new ArrayList<>();
        public ArrayList<HtmlSubEle> subs = new ArrayList<>();
        public ArrayList<HtmlSupEle> sups = new ArrayList<>();
        public ArrayList<HtmlUEle> us = new ArrayList<>();
        public static class StringInnerConfig{
            public String imgUrl;
            /**
             * First set to where the tag began in the string being cut, then overwritten in the
             * final pass with the index of its marker in resultString.
             */
            public int start;
        }
        public static class HtmlSubEle{
            /**
             * Index in resultString of the first restored character. Only the final pass sets it.
             */
            public int start;
            /**
             * The element's text content. Its length equals the number of marker characters that
             * stood in for it.
             */
            public String value;
        }
        public static class HtmlSupEle{
            public int start;
            public String value;
        }
        public static class HtmlUEle{
            public int start;
            public String value;
        }
    }
    /**
     * Replaced by a new, empty config on each from(), so results from an earlier parse never carry
     * over.
     */
    StringConfig stringConfig ;

    private TextViewContainImgWrapper(){
    }

    public static TextViewContainImgWrapper instanceOf(){
        if (wrapper == null){
            wrapper = new TextViewContainImgWrapper();
        }
        return wrapper;
    }

    /**
     * Resets the parse state and binds the activity used for Glide, ImageSpan and the dialog. It
     * returns this for chaining, e.g. instanceOf().from(act).parseStringIntoText(html).into(tv, w,
     * h).
     */
    public TextViewContainImgWrapper from(Activity activity){
        stringConfig = new StringConfig();
        mActivity = activity;
        if (errorBitmap == null){
            errorBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_do_exam_img_error);
        }
        return this;
    }



    /**
     * Each call handles at most one element, in the priority img, then sup, then sub, then u, and
     * recurses on the shortened string. Recursion depth equals the number of elements. The
     * recursive return value is ignored because all results go into stringConfig. A null argument
     * throws at trim().
     */
    public TextViewContainImgWrapper parseStringIntoText(String contentString){
        contentString = contentString.trim();
        // A bare image URL ending in .jpg or .png is wrapped in an img tag so the img branch below
        // picks it up; "^http" covers the https forms too.
        if (contentString.matches("^http.*\\.jpg$") || contentString.matches("^http.*\\.png$")){
            // The wrapped URL then ends up as a single image marker, like any inline img.
            contentString = "<img src='"+contentString+"' border='0' />";
        }
        //去除换行标签
        contentString = contentString.replaceAll("<br/>", "\n");

        //判断有没有 img 元素（"/>" 从 img 开始处找起，前面别的自闭合标签不算）
        if (contentString.indexOf("<img") != -1 && contentString.indexOf("/>", contentString.indexOf("<img")) - contentString.indexOf("<img") > 3){
            // Records go into configs in document order, which the final pass relies on to match
            // the nth marker to the nth image.
            StringConfig.StringInnerConfig innerConfig = new StringConfig.StringInnerConfig();
            stringConfig.configs.add(innerConfig);

            //取出第一个 img 元素
            int index_start = contentString.indexOf("<img");
            innerConfig.start = index_start;
            // Takes the first "/>" after "<img", which closes this element.
            int index_end = contentString.indexOf("/>", index_start);

            //将第一个 img 内容取出
            String subString = contentString.substring(index_start, index_end+2);
            // Only the cut fragment is parsed, so the attribute comes from this one element. If it
            // has no src, imgUrl stays null.
            Document parse = Jsoup.parse(subString);
            Elements imgs = parse.select("img[src]");
            if (imgs.size() > 0){
                Element imgEle = imgs.get(0);
                innerConfig.imgUrl = imgEle.attr("src");
            }

            //将图片替换
            String result = contentString.replaceFirst(Pattern.quote(subString), String.valueOf(IMGELEMREPLACE));
            parseStringIntoText(result);
        }//判断是否有 <sup> 元素
        else if (contentString.indexOf("<sup>") != -1 && contentString.indexOf("</sup>") != -1){
            StringConfig.HtmlSupEle supEle = new StringConfig.HtmlSupEle();
            stringConfig.sups.add(supEle);

            int index_start = contentString.indexOf("<sup>");
            // The cut runs from the first "<sup>" to the first "</sup>". The +6 takes in the
            // length of "</sup>".
            int index_end = contentString.indexOf("</sup>");

            String subString = contentString.substring(index_start, index_end+6);
            Document parse = Jsoup.parse(subString);
            Elements supsE = parse.select("sup");
            if (supsE.size() > 0){
                Element supE = supsE.get(0);
                supEle.value = supE.text();
            }

            // Builds one marker per character of the text. For example, "x<sup>23</sup>" becomes
            // "x" followed by two markers, so the string keeps the length the restored text will
            // have.
            String result = "";
            for (int i = 0; i < supEle.value.length(); i++){
                result = result + SUPELEMREPLACE;
            }
            //将元素替换为占位字符
            result = contentString.replaceFirst(Pattern.quote(subString), result);
            parseStringIntoText(result);
        }// 判断是否有 <sub> 元素
        else if (contentString.indexOf("<sub>") != -1 && contentString.indexOf("</sub>") != -1){
            StringConfig.HtmlSubEle subEle = new StringConfig.HtmlSubEle();
            stringConfig.subs.add(subEle);

            int index_start = contentString.indexOf("<sub>");
            // Provisional; the final pass overwrites it with the position in resultString.
            subEle.start = index_start;
            int index_end = contentString.indexOf("</sub>");

            // The +6 takes in the length of "</sub>".
            String subString = contentString.substring(index_start, index_end+6);
            Document parse = Jsoup.parse(subString);
            Elements subs = parse.select("sub");

            if (subs.size() > 0){
                Element subEleMent = subs.get(0);
                subEle.value = subEleMent.text();
            }
            String result = "";
            for (int i = 0; i < subEle.value.length(); i++){
                result = result + SUBELEMREPLACE;
            }
            //将元素替换为占位字符
            result = contentString.replaceFirst(Pattern.quote(subString), result);
            parseStringIntoText(result);
        }// 判断是否有 <u> 元素
        else if (contentString.indexOf("<u>") != -1 && contentString.indexOf("</u>") != -1){
            StringConfig.HtmlUEle uEle = new StringConfig.HtmlUEle();
            stringConfig.us.add(uEle);
            int index_start = contentString.indexOf("<u>");
            int index_end = contentString.indexOf("</u>");

            // The +4 takes in the length of "</u>".
            String subString = contentString.substring(index_start, index_end+4);
            Document parse = Jsoup.parse(subString);
            Elements usE = parse.select("u");
            if (usE.size() > 0){
                Element uE = usE.get(0);
                uEle.value = uE.text();
            }

            String result = "";
            for (int i = 0; i < uEle.value.length(); i++){
                result = result + UELEMREPLACE;
            }
            //将元素替换为占位字符
            result = contentString.replaceFirst(Pattern.quote(subString), result);
            parseStringIntoText(result);
        }
        else {
            // Base case: no tags remain. Each marker run is matched, in order, to the next
            // recorded element of its kind. Its index is stored as start, and the first run of
            // value.length() markers is replaced by the value. For example, "H<sub>2</sub>O"
            // became "H", a marker and "O"; at i=1, start becomes 1 and the text becomes "H2O".
            int imgIndex = 0;
            int subIndex = 0;
            int supIndex = 0;
            int uIndex = 0;
            String tempContentString = contentString;
            // The bound uses the original string. Every replacement has the same length as the
            // markers it replaces, so the bound and each index i stay valid in the updated
            // contentString.
            for (int i = 0; i < tempContentString.length(); i++){
                // Reading from the updated string matters. Once a run is replaced, its later
                // characters are real text and are not counted as further markers.
                char c = contentString.charAt(i);
                if (c == IMGELEMREPLACE){
                    // Markers beyond the recorded elements are left as they are.
                    if (imgIndex < stringConfig.configs.size()){
                        stringConfig.configs.get(imgIndex).start = i;
                        imgIndex++;
                    }
                }else if (c == SUBELEMREPLACE){
                    if (stringConfig.subs.size() > subIndex){
                        StringConfig.HtmlSubEle subEle = stringConfig.subs.get(subIndex);
                        subEle.start = i;
                        // The pattern is the marker followed by "{n}", matching exactly n markers.
                        // quoteReplacement keeps '$' or '\' in the value literal.
                        contentString = contentString.replaceFirst(SUBELEMREPLACE+"{"+subEle.value.length()+"}", Matcher.quoteReplacement(subEle.value));
                        subIndex++;
                    }
                }
                else if (c == SUPELEMREPLACE){
                    if (stringConfig.sups.size() > supIndex){
                        StringConfig.HtmlSupEle supEle = stringConfig.sups.get(supIndex);
                        supEle.start = i;
                        contentString = contentString.replaceFirst(SUPELEMREPLACE+"{"+supEle.value.length()+"}", Matcher.quoteReplacement(supEle.value));
                        supIndex++;
                    }
                }else if (c == UELEMREPLACE){
                    if (stringConfig.us.size() > uIndex){
                        StringConfig.HtmlUEle uEle = stringConfig.us.get(uIndex);
                        uEle.start = i;
                        contentString = contentString.replaceFirst(UELEMREPLACE+"{"+uEle.value.length()+"}", Matcher.quoteReplacement(uEle.value));
                        uIndex++;
                    }
                }
            }
            stringConfig.resultString = contentString;
        }
        return this;
    }
    

    // 将解析结果设置到 TextView
    public TextViewContainImgWrapper into(final TextView targetView, int width, int height){
        //创建替换后的string
        final SpannableString spannableString = new SpannableString(stringConfig.resultString);
        //赋值下换线
        if (stringConfig.us.size() > 0){
            for (int i = 0; i < stringConfig.us.size(); i++){
                StringConfig.HtmlUEle htmlUEle = stringConfig.us.get(i);
                // Covers [start, start+length). For example, start 3 with value "ab" underlines
                // and colours red the characters 3 to 4. EXCLUSIVE_EXCLUSIVE keeps the span from
                // growing over text inserted at either edge.
                spannableString.setSpan(new UnderlineSpan(), htmlUEle.start, htmlUEle.start+htmlUEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.RED), htmlUEle.start, htmlUEle.start+htmlUEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //赋值上标
        if (stringConfig.sups.size() > 0){
            // Both spans cover the same range, so the superscript text is also drawn at 0.7 of the
            // size.
            for (int i = 0; i < stringConfig.sups.size(); i++){
                StringConfig.HtmlSupEle htmlSupEle = stringConfig.sups.get(i);
//                设置字体大小为原始的0.7倍
                spannableString.setSpan(new RelativeSizeSpan(0.7f), htmlSupEle.start, htmlSupEle.start+htmlSupEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置为上标
                spannableString.setSpan(new SuperscriptSpan(), htmlSupEle.start, htmlSupEle.start+htmlSupEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //赋值下标
        if (stringConfig.subs.size() > 0){
            for (int i = 0; i < stringConfig.subs.size(); i++){
                StringConfig.HtmlSubEle subEle = stringConfig.subs.get(i);
                //设置字体大小为原始的0.7倍
                spannableString.setSpan(new RelativeSizeSpan(0.7f), subEle.start, subEle.start + subEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置为下标
                spannableString.setSpan(new SubscriptSpan(), subEle.start, subEle.start + subEle.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        //如果没有img就直接设置文本并返回
        if (stringConfig.configs.size() == 0){
            // Text without images gets no tag and no click listener.
            targetView.setText(spannableString);
            return this;
        }

        // URLs are kept in document order, which becomes the page order in the dialog.
        final ArrayList<String> imgUrls = new ArrayList<>();
        for (final StringConfig.StringInnerConfig innerConfig :stringConfig.configs) {
            imgUrls.add(innerConfig.imgUrl);
            // Each load is asynchronous. Every callback adds its span to the same spannableString,
            // so images appear one by one in whatever order they finish.
            Glide.with(mActivity).load(innerConfig.imgUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource == null){
                        resource = errorBitmap;
                    }
                    ImageSpan imgspan = new ImageSpan(mActivity, resource);
                    // 用加载到的图片替换占位字符
                    spannableString.setSpan(imgspan, innerConfig.start, innerConfig.start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // A view given other content in the meantime keeps it.
                    if (targetView.getText().toString().equals(spannableString.toString()))
                        targetView.setText(spannableString);
                }

                // A picture that fails to load shows the fallback bitmap in its place.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    onResourceReady(errorBitmap, null);
                }
            });
        }
        // The URLs are kept on the view itself, so the click handler reads the list for the
        // content this view was given.
        targetView.setTag(imgUrls);
        // The text shows right away. Each image marker appears as a plain character until its
        // bitmap arrives.
        targetView.setText(spannableString);
        // The dialog opens on this view's own screen, whatever screen uses the wrapper later.
        final Activity activity = mActivity;
        //点击显示图片大图
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> tempImgs = (ArrayList<String>) v.getTag();
                showImgDialog(activity, tempImgs);
            }
        });
        targetView.setText(spannableString);
        return this;
    }
    //监听事件
    public void setListener(){

    }

    //显示图片的Dialog
    private void showImgDialog(final Activity activity, final ArrayList<String> imgUrls){
        // Each URL becomes one page of the pager, in the order of the list.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_img, null);
        ViewPager vpImg = view.findViewById(R.id.vp_img);
        vpImg.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key returned by instantiateItem is the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // PhotoView lets each image be zoomed and panned. Glide loads it straight into the
                // view without a fade.
                PhotoView iv = new PhotoView(activity);
                L.Li(imgUrls.get(position));
                Glide.with(activity).load(imgUrls.get(position)).dontAnimate().into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });
        Dialog dialog = new Dialog(activity, R.style.MaterialDialogSheet);
        dialog.setContentView(view);
        // Back or a tap outside the sheet closes the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Full width and 300dp tall (converted to pixels), anchored to the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 300f));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }


}
