/*
 * Bottom-sheet dialog offering three choices plus a cancel row, each reported to a TextListener as
 * a fixed token. onCreate sets the layout before initButtons wires the rows and configures the
 * window, and initButtons needs that order.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.callback.TextListener;
import cn.gallemex.mcs.android.R;
import cn.gallemex.mcs.android.common.Constant;

public class GasTypeDialog extends Dialog implements View.OnClickListener {

    private TextListener listener;

    public GasTypeDialog(Context context, TextListener listener) {
        super(context, R.style.dialog_input);
        this.listener = listener;

    }

    private void initButtons() {
        findViewById(R.id.ll_gas).setOnClickListener(GasTypeDialog.this);
        findViewById(R.id.ll_lpg).setOnClickListener(GasTypeDialog.this);
        findViewById(R.id.ll_ic).setOnClickListener(GasTypeDialog.this);
        findViewById(R.id.ll_cancle).setOnClickListener(GasTypeDialog.this);
        // Full-width, wrap-height window with the bottom-sheet animation and a vertical offset of
        // the full screen height; touching outside closes it.
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomSheetAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = Constant.screenHeight;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        onWindowAttributesChanged(lp);
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_gas:
                // The three choice rows only report their token; the dialog stays open until the
                // caller dismisses it.
                listener.onText("gas");
                break;
            case R.id.ll_lpg:
                listener.onText("lpg");
                break;
            case R.id.ll_ic:
                listener.onText("ic");
                break;
            // Only the cancel row both reports, with the token "cancle", and dismisses.
            case R.id.ll_cancle:
                listener.onText("cancle");
                this.dismiss();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_gas_type);
        initButtons();
    }
}
