/*
 * Shows a titled list of strings and reports the one that is tapped. setItems supplies the items
 * and title either before or after the dialog is built. The first show runs onCreate, which
 * creates the title view and adapter, and later setItems calls refresh both. A tap goes to the
 * optional listener, then to an optional target TextView, and then the dialog closes.
 */
package cn.gallemex.mcs.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.gallemex.mcs.android.R;

public class  MySelectDialog extends Dialog {
	private Context  context;
	private  String[] items;
	/**
	 * Empty by default so that onCreate can set the title even if setItems was never called.
	 */
	private  String title="";
	private ItemSelectListener itemSelectListener;
	private TextView titleView,textView;
	
	ItemAdapter adapter;
	public MySelectDialog(Context context) {
		super(context, R.style.SelectDialogTheme);
		this.context=context;
	}

	public void setItemSelectListener(ItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	
	/**
	 * Items must be set before the list is first drawn, because the adapter reads items.length
	 * directly.
	 */
	public void setItems(String[] items, String title) {
		this.items = items;
		this.title=title;
		if(titleView!=null)
			titleView.setText(title.toString());
		if(adapter!=null)
		adapter.notifyDataSetChanged();
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_my_select, null);
		ListView listView=(ListView) mView.findViewById(R.id.formcustomspinner_list);
		titleView=(TextView)mView.findViewById(R.id.label);
		titleView.setText(title.toString());
		listView.setOnItemClickListener(onItemClickListener);
		adapter=new ItemAdapter(context);
		listView.setAdapter(adapter);
		addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}


	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(itemSelectListener!=null)
				itemSelectListener.onItemSelected(items[position],position);
			if(textView!=null)
				textView.setText(items[position]);
			dismiss();
		}
	};

	class ItemAdapter extends  BaseAdapter{
		private  Context context;
		public  ItemAdapter(Context context){
			this.context=context;
		}
		@Override
		public int getCount() {
			return items.length;
		}

		/**
		 * Returns the position itself rather than the string, so callers of getItem get an
		 * Integer.
		 */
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
			ViewHolder holder=null;
			// Rows are recycled through the ViewHolder tag, and a new row is inflated only when
			// there is no view to reuse.
			if(convertView==null && items.length!=0){
				holder=new ViewHolder();
				convertView= LayoutInflater.from(context).inflate(R.layout.item_my_select,null);
				holder.textView=(TextView)convertView.findViewById(R.id.itemText);
				convertView.setTag(holder);
			}
			else
				holder=(ViewHolder)convertView.getTag();
			holder.textView.setText(items[position]);
			return convertView;
		}

		class ViewHolder{
			public TextView textView;
		}
	}

	/**
	 * Receives the selected string and its index in the array passed to setItems.
	 */
	public interface ItemSelectListener{
		void onItemSelected(String item, int position);
	}

}
