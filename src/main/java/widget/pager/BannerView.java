/*
 * Drives a looping image carousel on a ViewPager with a RadioGroup of dots. For N images it builds
 * N+2 pages: page 0 copies the last image and page N+1 the first, so A,B,C become pages C,A,B,C,A,
 * and toRealPosition maps a page back to its image index. setImages and its variants size the
 * pager, build dots and pages, then load each page through Glide. The Handler and the page
 * listener share currentPosition: middle pages reschedule an animated step while autoScroll is on,
 * and landing on a copy schedules a jump without animation to the matching real page. A single
 * image gets one page and no scrolling.
 */
package widget.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.ViewPagerAdapter;
import cn.gallemex.mcs.android.pager.MyScroller;
import cn.gallemex.mcs.android.utils.LogUtils;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BannerView implements View.OnClickListener {
    private Context context;
    /**
     * viewPager
     */
    private ViewPager viewPager;

    /**
     * One dot per image, indexed like toRealPosition; rebuilt on every setupPager and cleared by
     * release.
     */
    private RadioButton[] indicators;

    private RadioGroup indicatorGroup;

    private ArrayList<View> pageViews;

    private ViewPagerAdapter adapter;

    private boolean cacheEnabled = true;

    private int[] noCacheIds = null;

    public OnBannerClickListener listener;

    /**
     * 是否需要自动滚动，默认true
     */
    private boolean autoScroll = true;
    /** The caller's choice, which autoScroll takes back when several images follow a single one. */
    private boolean autoScrollSetting = true;

    /**
     * Starts true so the first startAutoScroll can begin; startAutoScroll does nothing while it is
     * false, and stopAutoScroll sets it back.
     */
    private boolean autoScrollPaused = true;
    /**
     * 当前展示图片的位置
     */
    private int currentPosition = 0;
    /**
     * 页面数量，viewPager的实际页面要在此基础上+2
     */
    private int pageCount = 0;

    /**
     * -2 for both width and height means no custom size, giving wrap-content dots;
     * createIndicatorParams may overwrite indicatorWidth with the larger of the two.
     */
    private int indicatorWidth = -2;

    private int indicatorHeight = -2;

    private int indicatorMargin = 10;

    private int indicatorResource = 0;

    private ImageView.ScaleType scaleType;

    /**
     * Codes 0 and 2 jump to currentPosition without animation after the pager lands on an edge
     * copy; code 1 slides to it for auto-scroll. currentPosition is read when the message runs,
     * not when it is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 2:
                    viewPager.setCurrentItem(currentPosition, false);
                    break;
                case 1:
                    viewPager.setCurrentItem(currentPosition, true);
                    break;
            }
        }
    };

    public BannerView(ViewPager viewPager, Context context, RadioGroup indicatorGroup, ImageView.ScaleType scaleType) {

        this.viewPager = viewPager;

        this.context = context;

        this.indicatorGroup = indicatorGroup;

        this.scaleType = scaleType;
    }

    /**
     * 加载图片
     */
    private void loadImages(ArrayList<Object> imgUrls) {
        // Loads only when the list length matches the pageCount the pages were built for.
        if (imgUrls == null || imgUrls.size() <= 0 || imgUrls.size() != pageCount) {
            return;
        }

        // A single image exists only on page 0, matching initPageViews, and autoScroll is switched
        // off until several images are set again.
        if (pageCount < 2) {
            autoScroll = false;
            //只有一张图片
            loadImage(imgUrls.get(0), 0);
            return;
        }

        // Edge copies first: with 3 images, page 0 gets image 2 and page 4 gets image 0; the loop
        // then fills pages 1..3 with images 0..2.
        loadImage(imgUrls.get(pageCount - 1), 0);
        loadImage(imgUrls.get(0), pageCount + 1);

        for (int i = 0; i < pageCount; i++) {
            loadImage(imgUrls.get(i), i + 1);
        }
    }


    /**
     * Array twin of loadImages with the same length check and page mapping.
     */
    private void loadImageArray(Object[] imgUrls) {
        if (imgUrls == null || imgUrls.length <= 0 || imgUrls.length != pageCount) {
            return;
        }

        if (pageCount < 2) {
            autoScroll = false;
            //只有一张图片
            loadImage(imgUrls[0], 0);
            return;
        }

        loadImage(imgUrls[pageCount - 1], 0);
        loadImage(imgUrls[0], pageCount + 1);

        for (int i = 0; i < pageCount; i++) {
            loadImage(imgUrls[i], i + 1);
        }
    }

    /**
     * dp转px
     */
    private int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
        // density 2.75 gives 27.5+0.5=28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void addImageView(LinearLayout.LayoutParams width, int index) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(width);
        imageView.setScaleType(scaleType);
        // The tag holds the image index, not the page index, so a click on an edge copy reports
        // the image it shows.
        int realIndex = toRealPosition(index);
        imageView.setTag(R.id.banner_img_id, realIndex);
        imageView.setOnClickListener(this);
        pageViews.add(index, imageView);
    }


    /**
     * indicator默认大小自适应，外边距10dp
     * 如果自定义了indicatorWidth和Height，就使用两者中较大的值
     */
    private RadioGroup.LayoutParams createIndicatorParams() {
        RadioGroup.LayoutParams indicatorLayout;
        if (indicatorWidth <= 0 && indicatorHeight <= 0) {
            //使用默认大小
            indicatorLayout = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
        } else {
            //非默认大小
            indicatorWidth = indicatorWidth > indicatorHeight ? indicatorWidth : indicatorHeight;
            indicatorLayout = new RadioGroup.LayoutParams(dpToPx(context, indicatorWidth), dpToPx(context, indicatorWidth));
        }

        //外边距
        if (indicatorMargin > 0) {
            // Only the left margin is set, spacing dots horizontally; zero or negative margins
            // fall back to 10dp.
            indicatorLayout.setMargins(dpToPx(context, indicatorMargin), 0, 0, 0);
        } else {
            indicatorLayout.setMargins(dpToPx(context, 10), 0, 0, 0);
        }
        return indicatorLayout;
    }

    /**
     * 加载图片
     */
    private void loadImage(Object imgUrl, int position) {
        DrawableRequestBuilder<Object> requestBuilder;
        //如果开启了缓存并允许该position使用缓存，则加缓存
        if (cacheEnabled && shouldCache(position)) {
            requestBuilder = Glide.with(context).load(imgUrl);
        } else {
            requestBuilder = Glide.with(context).load(imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        ImageView imageView = (ImageView) pageViews.get(position);
        requestBuilder.crossFade().into(imageView);
    }

    /**
     * 根据页面数量创建并设置小点
     */
    private void createIndicators(int pageCount) {
        indicators = new RadioButton[pageCount];
        //根据图片数量生成相应的小点
        indicatorGroup.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            RadioGroup.LayoutParams indicatorLayout = createIndicatorParams();
            RadioButton indicatorButton = new RadioButton(context);
            indicatorButton.setLayoutParams(indicatorLayout);
            //不使用默认的radioButton背景图片
            if (indicatorWidth > 0) {
                indicatorButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
                //使用自定义的背景
                indicatorButton.setBackgroundResource(indicatorResource);

            } else {
                //指定自定义的背景图标
                indicatorButton.setButtonDrawable(indicatorResource);
            }

            indicatorButton.setEnabled(false);
            indicators[i] = indicatorButton;
            indicatorGroup.addView(indicatorButton);
            // The last dot starts checked because page 0, shown first, is a copy of the last
            // image.
            if (i == pageCount - 1) {
                indicatorButton.setChecked(true);
            }
        }
    }

    /**
     * 初始化pageViews
     */
    private void initPageViews() {
        pageViews = new ArrayList<>();
        final LinearLayout.LayoutParams width =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        //由于增加了首尾图片，他们是水平排列的，需要它与总父布局一样宽

        //当只有一张图片的时候，就只需要显示第一页
        addImageView(width, 0);

        // With one image only page 0 exists and autoScroll keeps the false that loadImages sets.
        if(pageCount==1){
            return;
        }
        autoScroll = autoScrollSetting;
        for (int i = 0; i < pageCount; i++) {
            addImageView(width, i + 1);
        }
        //添加最后一张图片
        addImageView(width, pageCount + 1);

    }

    /**
     * 设置ViewPager，指示点等
     */
    private void setupPager() {
        // Dots and pages must exist before the adapter is built or refreshed; the adapter and page
        // listener are created once per BannerView, later calls only swap the page list.
        createIndicators(pageCount);
        initPageViews();
        if (adapter == null) {
            adapter = new ViewPagerAdapter(pageViews);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(new BannerPageListener());
        } else {
            adapter.setPages(pageViews);
        }
        // Scrolling then starts only if autoScrollPaused is still true here.
        injectScroller();
        startAutoScroll();
    }

    private boolean shouldCache(int position) {
        if (noCacheIds == null || noCacheIds.length == 0) {
            return true;
        }
        // noCacheIds hold image indexes, so the page is mapped first; e.g. with 3 images and
        // noCacheIds {0}, pages 1 and 4 both map to 0 and load uncached.
        int realPosition = toRealPosition(position);
        for (int i = 0; i < noCacheIds.length; i++) {
            if (realPosition == noCacheIds[i]) {
                LogUtils.i("kds", "point第" + realPosition + "张不缓存");
                return false;
            }
        }
        return true;
    }

    private int toRealPosition(int position) {
        // Pages 1..pageCount map to images 0..pageCount-1 and the two edge copies wrap; with one
        // image every page is image 0.
        if (pageCount > 1) {
            if (position == 0) {
                return pageCount - 1;
            } else if (position == pageCount + 1) {
                return 0;
            }
            return position - 1;
        }
        return 0;


    }

    class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // On the trailing copy, message 0 jumps to page 1 after 999 ms; selecting page 1 then
            // reschedules scrolling.
            if (position == (pageViews.size() - 1)) {
                //滑到末尾的辅助页时，延时跳回第一张
                currentPosition = 1;
                indicators[0].setChecked(true);
                handler.sendEmptyMessageDelayed(0, 999);
            } else if (position == 0) {
                // On the leading copy the jump target is pageCount, the real last image, sent as
                // message 2 after 999 ms.
                currentPosition = pageViews.size() - 2;
                indicators[pageCount - 1].setChecked(true);
                handler.sendEmptyMessageDelayed(2, 999);
            } else {
                // currentPosition becomes the next page so message 1 slides one ahead; clearing
                // pending messages first keeps a single 2800 ms timer. Real page p lights dot p-1.
                currentPosition = position + 1;
                indicators[position - 1].setChecked(true);
                //非边界页时重新计时自动滚动
                if (autoScroll) {
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(1, 2800);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**************************************** 以下是对外方法******************************************/

    public void setAutoScroll(boolean enable) {
        this.autoScroll = enable;
        this.autoScrollSetting = enable;
    }

    /**
     * 启动自动滚动
     */
    public void startAutoScroll() {
        // Clearing messages and moving to currentPosition+1 triggers onPageSelected, which
        // schedules the following steps.
        if (pageCount > 1 && autoScrollPaused) {
            autoScrollPaused = false;
            handler.removeCallbacksAndMessages(null);
            viewPager.setCurrentItem(currentPosition + 1, true);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // Clears every pending message, including edge jumps scheduled by the page listener.
        autoScrollPaused = true;
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View view) {
        if (listener != null) {
            int position = (int) view.getTag(R.id.banner_img_id);
            listener.onBannerClick(position);
        }
    }

    /**
     * 设置图片，先停止自动滚动
     */
    public void setImages(ArrayList<Object> imgUrls) {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return;
        }

        pageCount = imgUrls.size();
        // Stopping first sets autoScrollPaused, so the startAutoScroll inside setupPager restarts
        // scrolling for the new images.
        stopAutoScroll();

        setupPager();

        loadImages(imgUrls);
    }


    public void release() {
        autoScroll = false;
        stopAutoScroll();
        //移除所有view,handler 的代码
        handler = null;
        if (pageViews != null) {
            pageViews.clear();
        }
        indicators = null;
        pageViews = null;
    }


    public void injectScroller() {
        try {
            // Replaces ViewPager's private mScroller field with a MyScroller by reflection; if the
            // field is missing or inaccessible the stack trace is printed and the default scroller
            // stays.
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            MyScroller scroller = new MyScroller(context);
            f.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setImages, scrolling is not stopped first: if already running, startAutoScroll in
     * setupPager does nothing and the pending timer keeps going.
     */
    public void setImagesKeepPlaying(ArrayList<Object> imgUrls) {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return;
        }
        pageCount = imgUrls.size();
        setupPager();
        loadImages(imgUrls);
    }

    public void setImageUrls(ArrayList<String> imgUrls) {
        if (imgUrls == null || imgUrls.size() <= 0) {
            return;
        }
        String[] array = new String[imgUrls.size()];
        setImageUrlArray(imgUrls.toArray(array));
    }

    public void setImageUrlArray(String[] imgUrls) {
        if (imgUrls == null || imgUrls.length <= 0) {
            return;
        }

        // Same flow as setImagesKeepPlaying, loading through loadImageArray.
        pageCount = imgUrls.length;
        setupPager();
        loadImageArray(imgUrls);
    }

    /**
     * 设置不需要缓存的图片
     *
     * @param cacheEnabled true 表示启用缓存，false禁用
     * @param noCacheIds   不缓存的图片位置
     */
    public void setCache(boolean cacheEnabled, int... noCacheIds) {
        // Replaces the whole exclusion list; ids are image indexes as used by shouldCache.
        this.cacheEnabled = cacheEnabled;
        this.noCacheIds = noCacheIds;
        LogUtils.i("kds",""+noCacheIds.length);
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }


    public void setIndicatorResource(int resource) {
        this.indicatorResource = resource;
    }

    public interface OnBannerClickListener {
        /**
         * 点击了图片回调方法
         *
         * @param index 被点击图片的位置
         */
        void onBannerClick(int index);
    }


}
