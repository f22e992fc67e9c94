/*
 * Builds a styled confirmation dialog from the dialog_confirm layout. Callers set the title, a
 * message or custom view, and button texts and listeners on Builder, then call create. Create
 * reads that state once, so later setter calls do not change a dialog already built. Button
 * visibility, button backgrounds and window width all depend on which of those values are null.
 */
package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import cn.gallemex.mcs.android.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gallemex.mcs.android.common.Constant;

public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public ConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * Holds configuration until create. Each setter overwrites the earlier value, and texts given
	 * by resource id are read from the context at the moment they are set.
	 */
	public static class Builder {
		private Context context;
		private String positiveText;
		private String negativeText;
		private String title;
		private String message;
		private View customView;
		private boolean cancelable;
		private boolean hideTitle = false;

		private OnClickListener positiveListener;
		private OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public ConfirmDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.ConfirmDialogTheme);
			View layout = inflater.inflate(R.layout.dialog_confirm, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
			Button positiveButton = (Button) layout.findViewById(R.id.confirm_btn);
			Button negativeButton = (Button) layout.findViewById(R.id.cancel_btn);

			// On API 21 and newer the state list animators are removed from both buttons, so
			// pressing them shows no elevation animation.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                positiveButton.setStateListAnimator(null);
                negativeButton.setStateListAnimator(null);
            }
			// A button is shown only when its text is set, and a click handler is attached only
			// when a listener is set too. The listener receives the dialog and BUTTON_POSITIVE or
			// BUTTON_NEGATIVE; nothing here dismisses the dialog on click.
			if (positiveText != null) {
				positiveButton.setText(positiveText);
				if (positiveListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							positiveListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// With one button hidden, the other button takes the single-button bottom
				// background and the divider line is hidden. If both texts are null, both buttons
				// disappear.
				positiveButton.setVisibility(View.GONE);
				negativeButton.setBackgroundResource(R.drawable.alert_bottom_button);
				layout.findViewById(R.id.line_view).setVisibility(View.GONE);
			}

			if (negativeText != null) {
				negativeButton.setText(negativeText);
				if (negativeListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							negativeListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				negativeButton.setVisibility(View.GONE);
				positiveButton.setBackgroundResource(R.drawable.alert_bottom_button);
				layout.findViewById(R.id.line_view).setVisibility(View.GONE);
			}

            // A message takes priority over a custom view and gets 5/6 of Constant.screenWidth;
            // for example, 1080 gives 900.
            final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if (message != null) {
                ((TextView) layout.findViewById(R.id.message)).setText(message);
                lp.width = 5 * Constant.screenWidth / 6;
            } else if (customView != null) {
                LinearLayout content = (LinearLayout) layout
                        .findViewById(R.id.contentView_layout);
                content.removeAllViews();
                content.addView(customView);
                if (hideTitle) {
                    layout.findViewById(R.id.title).setVisibility(View.GONE);
                    lp.width = 5 * Constant.screenWidth / 6;
                } else
                    lp.width = Constant.screenWidth;
            }
			dialog.setContentView(layout);
			dialog.setCanceledOnTouchOutside(cancelable);
			return dialog;
		}

		/**
		 * Stores the flag that create passes to setCanceledOnTouchOutside and returns that boolean
		 * rather than the builder, so this call must stand apart from a chain.
		 */
		public boolean setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return cancelable;
		}

		public Builder setCustomView(View customView) {
			this.customView = customView;
			return this;
		}

		public Builder setMessageResId(int message) {
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeButtonResId(int negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Only has an effect when a custom view is set and no message is; it returns nothing, so
		 * call it outside the chain.
		 */
		public void setHideTitle(boolean hide) {
			hideTitle = hide;
		}

		public Builder setPositiveButtonResId(int positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				android.content.DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
	}
}
