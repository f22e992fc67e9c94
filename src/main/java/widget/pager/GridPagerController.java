/*
 * Builds a two-page ViewPager of icon grids with two dot images that track the current page. The
 * constructor order matters: initGrids fills pageGrids and allocates dotViews, bindPager hands the
 * grids to the adapter and registers this object as the page callback, and initDots fills dotViews
 * from the container. setupGrid chooses icons and titles per page and attaches a click listener;
 * clicks on both pages reach one IntListener as a single running index. AppInfo.useAltIcons picks
 * between two icon and dot image sets.
 */
package widget.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import helper.AppInfo;
import app.adapter.IconGridAdapter;
import app.callback.IntListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.adapter.MyRunPagerAdapter;
import cn.gallemex.mcs.android.myinterface.PagerChangedListener;

/**
 * GridView Pager 控制器
 *
 */
public class GridPagerController  implements PagerChangedListener.PageCallback{

    private Context context;

    private ViewPager viewPager;

    /**
     * Allocated in initGrids but filled only in initDots, so onPageSelected needs construction to
     * have finished.
     */
    private ImageView[] dotViews;

    private GridView[] pageGrids;

    
    public PagerChangedListener pagerListener;

    private IntListener clickListener;

    


    /**
     * Must contain views with ids dot_imageview_0 and dot_imageview_1, which initDots looks up and
     * makes visible.
     */
    LinearLayout dotContainer;
    /**
     * 图标的文字
     */
    private String[] titles;
    /**
     * 图标，对应titles
     */
    private int[] iconIds;

    public GridPagerController(ViewPager viewPager, Context context, LinearLayout dotContainer) {

        this.viewPager = viewPager;

        this.context = context;

        this.dotContainer = dotContainer;
        
        initGrids();

        bindPager();

        initDots();


    }

    @SuppressLint("InflateParams")
    private void createGridPage(int i, LayoutInflater inflater) {

        // Inflated without a parent; only the inner GridView is kept and later handed to the
        // adapter as the page.
        View pageView = inflater.inflate(R.layout.pager_grid_view, null);

        GridView grid = (GridView) pageView.findViewById(R.id.inner_grid);
        setupGrid(i, grid);
        pageGrids[i] = grid;
    }


    private void bindPager() {
        // pageGrids must already be filled when this adapter is built, which is why initGrids runs
        // first in the constructor.
        MyRunPagerAdapter pagerAdapter = new MyRunPagerAdapter(pageGrids);
        viewPager.setAdapter(pagerAdapter);
        pagerListener = new PagerChangedListener();
        pagerListener.setPageCallback(this);
        viewPager.addOnPageChangeListener(pagerListener);
    }

    @SuppressLint("InflateParams")
    private void initGrids() {

        //构造两个GridView
        pageGrids = new GridView[2];
        dotViews = new ImageView[2];


        LayoutInflater inflater = LayoutInflater.from(context);
        createGridPage(0, inflater);
        createGridPage(1, inflater);

    }


    private void initDots() {
        ImageView dotView0 = (ImageView) dotContainer.findViewById(R.id.dot_imageview_0);
        ImageView dotView1 = (ImageView) dotContainer.findViewById(R.id.dot_imageview_1);
        dotView0.setVisibility(View.VISIBLE);
        dotView1.setVisibility(View.VISIBLE);
        // With alt icons the first dot starts with the selected image because page 0 shows first;
        // otherwise it keeps the image from the layout.
        if(AppInfo.useAltIcons){
            dotView0.setImageResource(R.drawable.round_selected);
        }
        dotViews[0] = dotView0;
        dotViews[1] = dotView1;
    }


    @Override
    public void onPageSelected(int page) {
        // The current page's dot gets round_selected with alt icons or round_unselected_r without,
        // and the other dot gets round_unselected; pages other than 0 and 1 change nothing.
        switch (page) {
            case 0:
                if(AppInfo.useAltIcons){
                    dotViews[1].setImageResource(R.drawable.round_unselected);
                    dotViews[0].setImageResource(R.drawable.round_selected);

                }else{
                    dotViews[1].setImageResource(R.drawable.round_unselected);
                    dotViews[0].setImageResource(R.drawable.round_unselected_r);

                }
                break;
            case 1:
                if(AppInfo.useAltIcons){
                    dotViews[0].setImageResource(R.drawable.round_unselected);
                    dotViews[1].setImageResource(R.drawable.round_selected);

                }else{
                    dotViews[0].setImageResource(R.drawable.round_unselected);
                    dotViews[1].setImageResource(R.drawable.round_unselected_r);
                }


                break;
        }
    }



    public void setupGrid(int type, GridView grid) {
        AdapterView.OnItemClickListener listener;
        Resources resources = context.getResources();
        // Type 0 builds the first page with eight icons; any other type builds the second with
        // five. Both write titles and iconIds, so after construction those fields hold the second
        // page's arrays.
        if (type == 0) {
            titles = resources.getStringArray(R.array.icons);
            if(AppInfo.useAltIcons){
                iconIds = new int[]{R.drawable.img_servicescheme_g, R.drawable.img_outagelocation_g,
                        R.drawable.img_notification_g, R.drawable.img_complaints_g,
                        R.drawable.img_report_g, R.drawable.img_digitalmeterupload_g,
                        R.drawable.img_moneymanagement_g, R.drawable.img_businesscollection_g};
            }else{
                iconIds = new int[]{R.drawable.img_servicescheme, R.drawable.img_outagelocation
                        ,R.drawable.img_notification, R.drawable.img_complaints,
                        R.drawable.img_report, R.drawable.img_digitalmeterupload,
                        R.drawable.img_moneymanagement, R.drawable.img_businesscollection};
            }


            grid.setAdapter(new IconGridAdapter(iconIds, context, titles, type));
            listener = firstPageClickListener;
        } else {
            titles = resources.getStringArray(R.array.icons_2);
            if(AppInfo.useAltIcons){
                iconIds = new int[]{R.drawable.img_violationsservice_g, R.drawable.img_gaspricefirstdebate_g,
                        R.drawable.img_intentionplan_g, R.drawable.img_pitchplan_g,
                        R.drawable.img_currentproject_g};

            }else{
                iconIds = new int[]{R.drawable.img_violationsservice, R.drawable.img_gaspricefirstdebate,
                        R.drawable.img_intentionplan, R.drawable.img_pitchplan,
                        R.drawable.img_currentproject};
            }



            grid.setAdapter(new IconGridAdapter(iconIds, context, titles, type));
            listener = secondPageClickListener;
        }
        grid.setOnItemClickListener(listener);
    }


    @SuppressLint("ShowToast")
    public AdapterView.OnItemClickListener firstPageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // Clicks before setClickListener are dropped.
            if (clickListener == null) {
                return;
            }

            // First-page positions pass through unchanged, 0 to 7.
            clickListener.onInt(pos);
        }
    };

    @SuppressLint("ShowToast")
    public AdapterView.OnItemClickListener secondPageClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            if (clickListener == null) {
                return;
            }

            // Adds 8, the size of the first page's icon array, so second-page position 0 reports 8
            // and position 4 reports 12, giving one index across both pages.
            clickListener.onInt(pos + 8);
        }
    };

    public void setClickListener(IntListener listener) {
        this.clickListener = listener;
    }

}
