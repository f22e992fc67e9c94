/*
 * Shows a two-level pick list in a bottom dialog. The caller supplies a first and a second string
 * array; the user picks from the first, and when a second list exists the same ListView is
 * refilled with it for a second pick. showItems or showItemsWithTitle only stores the arrays and
 * builds the dialog, and showSecondLevel then loads the first list and shows it. currentItems is
 * the one list shared by the adapter and the click handler, and isFirstLevel tells onItemClick
 * which level a tap belongs to. Each pick is reported through OnItemSelectListener with level 1 or
 * 2.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;
import cn.gallemex.mcs.android.utils.LogUtils;
import cn.gallemex.mcs.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog implements ListView.OnItemClickListener, RadioButton.OnCheckedChangeListener {

    /**
     * True while the list shows firstItems; onItemClick sets it to false after the first pick and
     * showSecondLevel sets it back.
     */
    private boolean isFirstLevel = true;
    private Activity activity;
    private RadioButton firstRadio, secondRadio;
    private Dialog dialog;
    private StringListAdapter adapter;
    /**
     * Backing list of StringListAdapter. It is refilled in place so the adapter keeps the same
     * reference, and only destroy sets it to null.
     */
    private List<String> currentItems;
    private String[] firstItems, secondItems;
    private OnItemSelectListener listener;

    public ChoiceDialog(Activity activity, OnItemSelectListener listener) {
        this.listener = listener;
        this.activity = activity;
        currentItems = new ArrayList<>();
    }

    /**
     * 更新当前list
     *
     * @param items 可选item列表
     */
    private void replaceItems(String[] items) {
        // Copies the array element by element into the existing list; a null array leaves the list
        // empty, so the adapter then reports zero rows.
        currentItems.clear();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                currentItems.add(items[i]);
            }
        }
    }

    /**
     * 创建对话框
     *
     * @param title 标题
     */
    @SuppressLint("InflateParams")
    private void createDialog(String title, String itemOneName) {
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.path_choice_dialog, null);
        firstRadio = (RadioButton) view.findViewById(R.id.level_one);
        secondRadio = (RadioButton) view.findViewById(R.id.level_two);
        // The second radio stays disabled; onCheckedChanged only acts on the first radio.
        secondRadio.setEnabled(false);
        secondRadio.setOnCheckedChangeListener(this);
        firstRadio.setOnCheckedChangeListener(this);
        ListView listView = (ListView) view.findViewById(R.id.list_items);
        // The title view is made visible only for a non-empty title; showItems passes an empty
        // title, so there the view keeps the layout's own setting.
        if (!StringUtils.isEmpty(title)) {
            TextView titleView = (TextView) view.findViewById(R.id.title_view);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // Only relabels the level_one_null radio; with a null or empty name it keeps the text from
        // the layout.
        if (!StringUtils.isEmpty(itemOneName)) {
            RadioButton view1 = (RadioButton) view.findViewById(R.id.level_one_null);
            view1.setText(itemOneName);
        }
        adapter = new StringListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The dialog is built here but not shown; showSecondLevel calls show().
        dialog = new Dialog(activity, R.style.theme_custom_dialog);
        // Content height is three quarters of Constant.screenHeight in integer math, so a height
        // of 1920 gives 1440.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Constant.screenHeight * 3 / 4);
        dialog.setContentView(view, params);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = null;
        // Full-width, wrap-content window with the bottom-sheet animation, offset vertically by
        // the whole screen height.
        if (window != null) {
            window.setWindowAnimations(R.style.BottomSheetAnimation);
            lp = window.getAttributes();
            lp.x = 0;
            lp.y = Constant.screenHeight;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        }
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 显示item
     *
     * @param firstItems  以及列表
     * @param secondItems 二级列表
     */
    public void showItems(String[] firstItems, String[] secondItems) {
        // Only stores the arrays and builds a fresh dialog, so showSecondLevel must be called
        // afterwards to fill and display the list.
        this.secondItems = secondItems;
        this.firstItems = firstItems;
        createDialog("", null);
    }

    /**
     * 显示item
     *
     * @param firstItems  以及列表
     * @param secondItems 二级列表
     * @param title       对话框标题
     * @param itemOne     第一级选择名字
     */
    public void showItemsWithTitle(String[] firstItems, String[] secondItems, String title, String itemOne) {
        this.secondItems = secondItems;
        this.firstItems = firstItems;
        createDialog(title, itemOne);
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // After destroy the dialog, list, listener and activity are null; showSecondLevel and
        // onItemClick then stop at their null checks, and the adapter reports no rows.
        if (dialog != null) {
            dialog.cancel();
        }
        if (currentItems != null) {
            currentItems.clear();
        }
        currentItems = null;
        dialog = null;
        listener = null;
        activity = null;
    }

    /**
     * 隐藏dialog
     */
    public void hideDialog() {
        // hide() keeps the dialog object, so showSecondLevel can show it again later.
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    /**
     * 设置二级列表
     *
     * @param secondItems 二级列表
     */
    public void setSecondItems(String[] secondItems) {
        // Takes effect the next time a first-level item is picked, since onItemClick reads
        // secondItems at that moment.
        this.secondItems = secondItems;
    }

    public void showSecondLevel() {
        // Does nothing before a dialog has been built, or when the first list is null or empty.
        // Otherwise it resets to level one, refills the list from firstItems and shows the dialog.
        if (dialog != null && firstItems != null && firstItems.length > 0) {
            isFirstLevel = true;
            // If firstRadio was not yet checked, this fires onCheckedChanged, which calls this
            // method once more. In that nested call the button is already checked, so setChecked
            // raises no further event.
            firstRadio.setChecked(true);
            firstRadio.setText(activity.getString(R.string.choice_one));
            secondRadio.setText(activity.getString(R.string.choice_one));
            replaceItems(firstItems);
            adapter.notifyDataSetChanged();
            dialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtils.i("kds", "" + isChecked);
        // Only level_one becoming checked restarts the selection at the first level; unchecking
        // and the second radio are ignored.
        if (isChecked && buttonView.getId() == R.id.level_one) {
            showSecondLevel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentItems != null) {
            // A first-level pick labels the first radio and reports level 1. When a non-empty
            // second list exists, it switches the same list to that list and returns with the
            // dialog still open; with no second list it falls through to hideDialog.
            if (isFirstLevel) {
                isFirstLevel = false;
                firstRadio.setText(currentItems.get(position));
                if (listener != null) {
                    listener.onItemSelected(1, position, currentItems.get(position));
                }
                if (secondItems != null && secondItems.length > 0) {
                    secondRadio.setChecked(true);
                    replaceItems(secondItems);
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else {
                // A second-level pick labels the second radio, reports level 2 and closes the
                // dialog.
                secondRadio.setText(currentItems.get(position));
                if (listener != null) {
                    listener.onItemSelected(2, position, currentItems.get(position));
                }
            }
            hideDialog();
        }
    }

    /**
     * 选择器接口
     */
    public interface OnItemSelectListener {

        /**
         * level is 1 or 2, position is the index within that level's array, and item is the picked
         * string.
         */
        void onItemSelected(int level, int position, String item);

    }

    /**
     * 字符列表适配器
     */
    class StringListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports zero rows once destroy has set the list to null.
            return currentItems == null ? 0 : currentItems.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the string; rows read their text straight
            // from currentItems.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // Inflates a row only when no recycled view is offered, and caches its TextView as the
            // tag so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_for_string_list, null);
                textView = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(currentItems.get(position));
            return convertView;
        }
    }

}
