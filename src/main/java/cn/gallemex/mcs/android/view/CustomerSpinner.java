/*
 * Spinner that replaces the built-in dropdown with a dialog listing the strings given to setList.
 * Its own adapter always reports one row, which shows the first string and also records it as msg.
 * A click opens a Dialog whose ListView uses StringListAdapter; choosing a row sets the selection,
 * stores that string in msg and dismisses the dialog. setList must run before the spinner draws
 * its row or the dialog opens, since both read items.
 */
package cn.gallemex.mcs.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

import java.util.ArrayList;

public class CustomerSpinner extends AppCompatSpinner {
	public Context context;
	private StringListAdapter adapter;
	private Dialog dialog = null;
	private ArrayList<String> items;
	/**
	 * The chosen string, read back through getMsg.
	 */
	private String msg;

	public CustomerSpinner(Context context) {
		this(context, null);
	}

	public CustomerSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = getContext();

		// In the layout editor no adapter is installed, so the preview needs no items.
		if (isInEditMode()) {
			return;
		}
		this.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = new TextView(getContext());
				// Row 0 is the only row, so drawing it also sets msg to the first item until a
				// dialog choice replaces it.
				if (position==0) {
					setMsg(items.get(position));
				}
				v.setText(items.get(position));
				v.setTextColor(Color.BLACK);
				v.setTextSize(18);
				
				return v;
			}
		});
	}

	public ArrayList<String> getList() {
		return items;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public boolean performClick() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout = inflater.inflate(R.layout.layout_customerspinner_popupwindow, null);

		ListView lv = (ListView) layout.findViewById(R.id.listview);
		lv.setAdapter(adapter = new StringListAdapter(context, getList()));
		lv.setOnItemClickListener(itemClickListener);
		
		// A new dialog and adapter are made on every click; the dialog reference is kept so the
		// item listener can dismiss it.
		dialog = new Dialog(context, R.style.dialog_custom);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.addContentView(layout, layoutParams);
		return true;
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			setSelection(position);
			setMsg(items.get(position));
			// After dismissing, the field is cleared; the next performClick creates a new dialog.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	};

	class StringListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> items;

		public StringListAdapter(Context context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
		}

		class ViewHolder {
			public TextView textView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A view is inflated only when none is recycled; recycled views carry their ViewHolder
			// as a tag, so the lookup by id happens once per view.
			if (convertView == null && CustomerSpinner.this.items.size() != 0) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_spinner_popupwindow_item, null);

				holder.textView = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(items.get(position));

			return convertView;
		}
	}

	public void setList(ArrayList<String> items) {
		this.items = items;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
