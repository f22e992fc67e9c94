/*
 * Measures the list with an AT_MOST height of Integer.MAX_VALUE >> 2, so it grows to show every
 * row instead of scrolling within a fixed height.
 */
package cn.gallemex.mcs.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView{
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); //没有这句，高度不是wrap_content
		
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
