/*
 * Shows a list of strings in a full-width dialog as soon as it is constructed and reports the
 * tapped row's position through an IntListener. The dialog stays open after a tap. The owner
 * closes it with dismiss, which also drops the activity and listener references so later show and
 * hide calls do nothing. hide, by contrast, keeps the dialog for a later show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.callback.IntListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

/**
 * 列表对话框
 */
public class ListDialog {
    private Activity activity;
    private Dialog dialog;
    private IntListener itemListener;

    public ListDialog(Activity activity, String[] strings, IntListener listener) {
        this.activity = activity;
        this.itemListener = listener;
        createDialog(strings);
    }

    private void createDialog(String[] strings) {
        ListView listView = new ListView(activity);
        listView.setBackgroundResource(R.color.white_background);
        listView.setDivider(new ColorDrawable(activity.getResources().getColor(R.color.gray_divier)));
        listView.setDividerHeight(2);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The position is the index into the strings array; the dialog is not closed here.
                itemListener.onInt(pos);
            }
        });
        // Each string is shown in the name_text view of an item_list row.
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_list, R.id.name_text, strings));
        dialog = new Dialog(activity, R.style.MyTheme_Dialog);
        dialog.setContentView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.dialog_anima);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than 10 items gets a fixed height and y offset, both set to Constant.screenWidth.
        // Ten or fewer items, or a null array, wrap to content at the usual dialog offset.
        if (strings != null && strings.length > 10) {
            lp.height = lp.y = Constant.screenWidth;
        } else {
            lp.y = Constant.dialogOffsetY;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.onWindowAttributesChanged(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Nulling the dialog makes show and hide no-ops afterwards.
            dialog = null;
        }
        activity = null;
        itemListener = null;
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
