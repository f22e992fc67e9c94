/*
 * Builds one page per account bill in code and feeds the pages to a ViewPager, with one dot per
 * page in a RadioGroup. Every page change writes the index back to Constant and checks the
 * matching dot before calling the listener. setData moves pages with the listener muted, while
 * refresh and setCurrentPage move with it active, so callers choose whether onInt fires. Mode,
 * title, button text and arrears are held here and redrawn by refilling page contents.
 */
package widget.pager;

import cn.gallemex.mcs.android.common.Constant;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.callback.IntListener;
import cn.gallemex.mcs.android.bean.AccountBill;

/**
 * 燃气账户翻页：每个账户一页（户名、户号、地址，按模式显示余额或欠费），RadioGroup 里每页一个圆点。
 * 翻到某页时回调 IntListener.onInt(index)。页面在代码里创建。
 */
public class GasPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final int TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int HINT_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private Activity activity;
    private ViewPager pager;
    private RadioGroup group;
    private IntListener listener;

    private List<AccountBill> bills = new ArrayList<AccountBill>();
    /**
     * Pages are kept parallel to bills by index, and build recreates both the pages and the dots
     * from the list.
     */
    private List<LinearLayout> pages = new ArrayList<LinearLayout>();
    private int pointResource;
    /** 0、1 显示账户余额，其他只显示账户信息 */
    private int mode;
    private String title;
    private String buttonText;
    private double arrears;
    /** 欠费金额属于哪一页，-1 表示没有 */
    private int arrearsIndex = -1;
    /**
     * Mirrors the pager's current page; it is set in onPageSelected and reset to 0 by build.
     */
    private int currentIndex;

    public GasPagerAdapter(Activity activity, ViewPager pager, RadioGroup group, IntListener listener) {
        this.activity = activity;
        this.pager = pager;
        this.group = group;
        this.listener = listener;
        pager.addOnPageChangeListener(this);
    }

    /**
     * 设置账户列表和圆点的背景，翻到选中的账户那页（不回调 onInt：各页面在 onResume 里 refresh 时加载）。
     */
    public void setData(List<AccountBill> bills, int pointResource) {
        this.bills = bills;
        this.pointResource = pointResource;
        // A new list drops any arrears shown for the old one.
        arrearsIndex = -1;
        build();
        showQuietly(selectedPage());
    }

    public void setMode(int mode) {
        this.mode = mode;
        fillAll();
    }

    public void setTitle(String title) {
        this.title = title;
        fillAll();
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        fillAll();
    }

    /**
     * 当前页账户的欠费金额。
     */
    public void setArrears(double arrears) {
        this.arrears = arrears;
        // The arrears attach to whichever page is current at this call, and only that page is
        // refilled.
        arrearsIndex = currentIndex;
        fill(currentIndex);
    }

    /**
     * 先翻到第 index 页，再翻回选中的账户那页：翻回的那页回调 onInt，即使它是第一页。
     */
    public void setCurrentPage(int index) {
        int selected = currentIndex;
        // Example: on page 2, setCurrentPage(0) moves silently to 0, then back to 2 with the
        // listener active, so onPageSelected(2) calls onInt(2). The move back is a page change
        // only when index differs from the current page.
        showQuietly(index);
        pager.setCurrentItem(selected, false);
    }

    /**
     * 账户数据（如余额）变了，重画第 index 页。
     */
    public void updateItem(List<AccountBill> bills, int index) {
        this.bills = bills;
        // Only page index is refilled, and the page count stays the same, so a longer or shorter
        // list is not reflected until build runs.
        fill(index);
    }

    /**
     * 按当前列表重建页面和圆点，再翻到选中的账户那页；那一页不是第一页时会回调 onInt。
     */
    public void refresh() {
        build();
        // build has just reset currentIndex to 0, and this move back to the selected page runs
        // with the listener active.
        pager.setCurrentItem(selectedPage(), false);
    }

    /**
     * 选中的账户所在页：液化气账户列表用 Constant.lpgAccountIndex，其他列表用 Constant.accountIndex；
     * 不在范围内时选中第一页。
     */
    private int selectedPage() {
        // Compared by reference: only the same list object as Constant.lpgBills uses the LPG
        // index.
        int index = bills == Constant.lpgBills ? Constant.lpgAccountIndex : Constant.accountIndex;
        if (index < 0 || index >= pages.size()) {
            index = 0;
            // An out-of-range index, including any index when there are no pages, is reset and
            // written back as 0.
            select(0);
        }
        return index;
    }

    private void select(int index) {
        if (bills == Constant.lpgBills) {
            Constant.lpgAccountIndex = index;
        } else {
            Constant.accountIndex = index;
        }
    }

    /**
     * 翻到第 index 页，不回调 onInt（选中的账户和圆点照常更新）。
     */
    private void showQuietly(int index) {
        IntListener pageListener = listener;
        // onPageSelected still runs during setCurrentItem but sees a null listener, and the saved
        // listener is restored afterwards.
        listener = null;
        pager.setCurrentItem(index, false);
        listener = pageListener;
    }

    private void build() {
        pages.clear();
        group.removeAllViews();
        // A null list gives no pages and no dots.
        int count = bills == null ? 0 : bills.size();
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            LinearLayout page = new LinearLayout(activity);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER_VERTICAL);
            page.setPadding(dp(16), dp(8), dp(16), dp(8));
            pages.add(page);
            fill(i);

            RadioButton point = new RadioButton(activity);
            // A transparent button drawable hides the radio circle so only the background resource
            // shows, and the dots are not clickable, so they only follow the pager.
            point.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (pointResource != 0) {
                point.setBackgroundResource(pointResource);
            }
            point.setClickable(false);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(size, size);
            lp.setMargins(dp(5), 0, dp(5), 0);
            group.addView(point, lp);
        }
        // Set after the pages exist so getCount reports the new size.
        pager.setAdapter(this);
        currentIndex = 0;
        checkPoint(0);
    }

    private void fillAll() {
        for (int i = 0; i < pages.size(); i++) {
            fill(i);
        }
    }

    private void fill(int index) {
        // Skips indexes without a page or a bill, for example when updateItem passes a list
        // shorter than pages.
        if (index < 0 || index >= pages.size() || bills == null || index >= bills.size()) {
            return;
        }
        AccountBill bill = bills.get(index);
        LinearLayout page = pages.get(index);
        // Page contents are rebuilt from scratch in a fixed order: title, name, account id,
        // address, balance for mode 0 or 1, arrears on its own page, then the button.
        page.removeAllViews();
        if (title != null) {
            addLine(page, title, 16, TEXT_COLOR).setTypeface(Typeface.DEFAULT_BOLD);
        }
        addLine(page, text(bill.getCustomerName()), 16, TEXT_COLOR).setTypeface(Typeface.DEFAULT_BOLD);
        addLine(page, "户号：" + text(bill.getCustomerId()), 14, HINT_COLOR);
        addLine(page, "地址：" + text(bill.getCustomerAddress()), 14, HINT_COLOR);
        if (mode == 0 || mode == 1) {
            addLine(page, "账户余额：" + money(bill.getPreMoney()) + "元", 14, TEXT_COLOR);
        }
        if (index == arrearsIndex) {
            addLine(page, "欠费金额：" + money(arrears) + "元", 14, TEXT_COLOR);
        }
        if (buttonText != null) {
            TextView button = addLine(page, buttonText, 14, Color.WHITE);
            button.setBackgroundColor(Color.rgb(0x00, 0x98, 0x45));
            button.setPadding(dp(12), dp(4), dp(12), dp(4));
        }
    }

    private TextView addLine(LinearLayout page, String value, int textSize, int color) {
        TextView line = new TextView(activity);
        line.setText(value);
        line.setTextSize(textSize);
        line.setTextColor(color);
        line.setSingleLine(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(2);
        page.addView(line, lp);
        return line;
    }

    private void checkPoint(int index) {
        // Checking one RadioButton in a RadioGroup unchecks the others.
        if (index >= 0 && index < group.getChildCount()) {
            ((RadioButton) group.getChildAt(index)).setChecked(true);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String money(double value) {
        // Locale.CHINA fixes '.' as the decimal separator with two places, so 12.5 becomes 12.50.
        return String.format(Locale.CHINA, "%.2f", value);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, dp(8) is 8 x 1.5 + 0.5 = 12.5, truncated to
        // 12.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Prebuilt pages are added and removed as the pager needs them and are never recreated
        // here.
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        // The global index and the dot are updated before the listener runs, so onInt sees the new
        // selection.
        currentIndex = position;
        // 翻页即选中该账户，各页面按它请求并核对回复
        select(position);
        checkPoint(position);
        if (listener != null) {
            listener.onInt(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
