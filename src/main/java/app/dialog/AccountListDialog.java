/*
 * Builds the account picker in code: an optional header and divider, then a ListView filled by
 * AccountAdapter, inside a rounded window 85% of the screen width. It works in one of two modes.
 * Given an explicit list and index, it shows that list until setAccounts replaces it. Given a
 * GasType, it reloads the list and index from Constant on every show and writes the picked
 * position back to Constant. A click records selectedIndex, dismisses the dialog and then calls
 * the listener. release drops the listener and the list.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.gallemex.mcs.android.bean.AccountBill;
import cn.gallemex.mcs.android.common.Constant;

/**
 * 账户切换对话框：列出燃气账户（户名、户号、地址），点击一项后关闭并把它的下标告诉监听者。
 * Built with a Constant.GasType, the dialog lists that type's accounts from Constant (read again
 * on every show) and, like HeadBarView, writes the chosen index back to that type's index in
 * Constant before calling the listener.
 */
public class AccountListDialog extends Dialog {

    /**
     * Colors for the row text, the address line and the highlighted current row.
     */
    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_SUB_TEXT = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF2AA5D6;
    private static final int COLOR_SELECTED_BACKGROUND = 0xFFEAF6FB;

    private Activity activity;
    private List<AccountBill> accounts;
    private OnGasTypeChangeListener listener;
    /**
     * Position drawn as current; an out-of-range value simply highlights no row.
     */
    private int selectedIndex;
    /**
     * Null in the explicit-list mode; when set, it turns on the reload in show and the write-back
     * on click.
     */
    private Constant.GasType gasType;

    private TextView headerView;
    private View headerDivider;
    private AccountAdapter adapter;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public AccountListDialog(Activity activity, List<AccountBill> accounts, OnGasTypeChangeListener listener, int index) {
        super(activity);
        this.activity = activity;
        this.accounts = accounts;
        this.listener = listener;
        this.selectedIndex = index;
        initViews();
    }

    public AccountListDialog(Activity activity, OnGasTypeChangeListener listener, Constant.GasType type) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.gasType = type;
        this.accounts = accountsOf(type);
        this.selectedIndex = indexOf(type);
        initViews();
    }

    /**
     * GAS and LPG have their own lists; any other type, including null, falls back to
     * Constant.accountBills.
     */
    private static List<AccountBill> accountsOf(Constant.GasType type) {
        if (type == Constant.GasType.GAS) {
            return Constant.naturalGasBills;
        } else if (type == Constant.GasType.LPG) {
            return Constant.lpgBills;
        }
        return Constant.accountBills;
    }

    /**
     * Uses the same mapping of types as accountsOf, so each list is paired with its own index.
     */
    private static int indexOf(Constant.GasType type) {
        if (type == Constant.GasType.GAS) {
            return Constant.gasAccountIndex;
        } else if (type == Constant.GasType.LPG) {
            return Constant.lpgAccountIndex;
        }
        return Constant.accountIndex;
    }

    /**
     * Writes to the same field that indexOf reads, so the next show highlights the row picked
     * here.
     */
    private static void saveIndex(Constant.GasType type, int index) {
        if (type == Constant.GasType.GAS) {
            Constant.gasAccountIndex = index;
        } else if (type == Constant.GasType.LPG) {
            Constant.lpgAccountIndex = index;
        } else {
            Constant.accountIndex = index;
        }
    }

    private void initViews() {
        // Has to run before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        headerView = new TextView(activity);
        headerView.setTextColor(COLOR_TEXT);
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        headerView.setTypeface(Typeface.DEFAULT_BOLD);
        headerView.setGravity(Gravity.CENTER);
        int padding = dp(14);
        headerView.setPadding(padding, padding, padding, padding);
        // Header and divider stay hidden until setHeader(true, ...) is called.
        headerView.setVisibility(View.GONE);
        root.addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        headerDivider = new View(activity);
        headerDivider.setBackgroundColor(0xFFE5E5E5);
        headerDivider.setVisibility(View.GONE);
        // The divider is a 1 px high strip.
        root.addView(headerDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView listView = new ListView(activity);
        listView.setDivider(new ColorDrawable(0xFFE5E5E5));
        listView.setDividerHeight(1);
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the pick and redraws the rows before the dialog closes.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                if (gasType != null) {
                    // The index is saved before the listener runs, so a listener that reads
                    // Constant already sees the new account.
                    saveIndex(gasType, position);
                }
                // Dismissed before the listener is called, so the listener may open other UI
                // without this dialog on top.
                dismiss();
                if (listener != null) {
                    listener.onAccountSelected(position);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Tapping outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Multiplying before dividing keeps the integer math exact; a 1080 px wide screen
            // gives 1080 * 85 / 100 = 918 px, whereas 85 / 100 would be 0.
            lp.width = activity.getResources().getDisplayMetrics().widthPixels * 85 / 100;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Shows the title line above the list when show is true.
     */
    public void setHeader(boolean show, String title) {
        // The views exist from construction, so this works before or after show.
        headerView.setText(title);
        headerView.setVisibility(show ? View.VISIBLE : View.GONE);
        headerDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks index as the current account; the listener is not called.
     */
    public void selectAccount(int index) {
        // Only changes the highlight; in GasType mode the next show replaces it with the index
        // stored in Constant.
        selectedIndex = index;
        adapter.notifyDataSetChanged();
    }

    /**
     * In GasType mode this list lasts only until the next show reloads one from Constant.
     */
    public void setAccounts(List<AccountBill> accounts) {
        this.accounts = accounts;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        // Does nothing for a finishing or missing activity, so no window is attached to an
        // activity that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Reloads from Constant because other screens may have changed the list or the index since
        // the last show.
        if (gasType != null) {
            accounts = accountsOf(gasType);
            selectedIndex = indexOf(gasType);
        }
        adapter.notifyDataSetChanged();
        super.show();
    }

    /**
     * Closes the dialog and lets go of the activity's listener and list.
     */
    public void release() {
        // Dismisses only if showing, then clears the references; afterwards the adapter reports
        // zero rows.
        if (isShowing()) {
            dismiss();
        }
        listener = null;
        accounts = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rounds down; at a density of 2.0, dp(8) gives 16 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private class AccountAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem and getView are never called after release.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView nameView;
            TextView addressView;
            // Rows made by this adapter are LinearLayouts with the name at child 0 and the address
            // at child 1, so a recycled row is reused as it is.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                nameView = (TextView) row.getChildAt(0);
                addressView = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.VERTICAL);
                int padding = dp(12);
                row.setPadding(dp(16), padding, dp(16), padding);
                nameView = new TextView(activity);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                row.addView(nameView);
                addressView = new TextView(activity);
                addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                addressView.setTextColor(COLOR_SUB_TEXT);
                row.addView(addressView);
            }
            AccountBill bill = accounts.get(position);
            String name = bill == null ? null : bill.getCustomerName();
            String code = bill == null ? null : bill.getAccountCode();
            String address = bill == null ? null : bill.getCustomerAddress();
            // Missing parts become empty text; a null name with code "1001" shows "  1001".
            nameView.setText((name == null ? "" : name) + "  " + (code == null ? "" : code));
            addressView.setText(address == null ? "" : address);
            // The address line is hidden when the address is null or empty, so the row shrinks to
            // the name line.
            addressView.setVisibility(address == null || address.length() == 0 ? View.GONE : View.VISIBLE);
            boolean selected = position == selectedIndex;
            // Both colors are set on every bind, so a recycled row never keeps the highlight of
            // its earlier position.
            nameView.setTextColor(selected ? COLOR_SELECTED : COLOR_TEXT);
            row.setBackgroundColor(selected ? COLOR_SELECTED_BACKGROUND : Color.WHITE);
            return row;
        }
    }

    /**
     * Gets the picked position within the list that was shown.
     */
    public interface OnGasTypeChangeListener {
        void onAccountSelected(int index);
    }
}
