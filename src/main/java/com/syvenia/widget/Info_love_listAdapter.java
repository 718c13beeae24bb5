/*
 * Lists Click entries as rows with text and a checkbox image. The image shows as selected when the
 * entry's isclick value is 1. Rows are recycled through a ViewHolder in the row's tag, and each
 * row shows the entry's values as they are when it is drawn.
 */
package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.db.Click;
import com.syvenia.vsocial.R;

import java.util.List;

public class Info_love_listAdapter extends BaseAdapter{

	private List<Click> clicks;
	private LayoutInflater mInflater;
	private String []data;
	private Context ctx;
	private Button buttoncheck;
	private Boolean checked = false;
	public Info_love_listAdapter(Context context,List<Click> clicks){
		ctx = context;
		this.clicks=clicks;
		mInflater=LayoutInflater.from(context);
	}
	
	public int getCount() {
			// The list size is read on every call, so changes to the passed list appear on the
			// next refresh.
			return clicks.size();
	}

	public Object getItem(int position) {
		return clicks.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_love_list_item, null);
			mHolder = new ViewHolder();
			mHolder.textview=(TextView)convertView.findViewById(R.id.info_love_list_item_tv);
			mHolder.imageview=(ImageView)convertView.findViewById(R.id.info_love_list_item_iv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.textview.setText(clicks.get(position).getData());
		// Any value other than 1 shows the unselected box. Both branches set the image because a
		// recycled row still carries the previous row's image.
		if(clicks.get(position).getIsclick()==1){
			
			mHolder.imageview.setBackgroundResource(R.drawable.checkbox_selected);
		}else{
			mHolder.imageview.setBackgroundResource(R.drawable.checkbox_unselect);
		}
		
		return convertView;
	}
	public class ViewHolder {
		Button button1;
		TextView textview;
		ImageView imageview;
	}

}
