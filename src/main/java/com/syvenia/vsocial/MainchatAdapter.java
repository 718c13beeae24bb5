/*
 * Builds chat-list rows from maps keyed friendDisplayName, sessionId, latestMsgBody and
 * friendUserId. Each row shows the name, the sessionId value in the last-talk-time field, and the
 * latest message shortened to [Image] or [Voice] or shown as text. It also shows the friend's
 * small profile picture, read from HttpConnService's savePath.
 */
package com.syvenia.vsocial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class MainchatAdapter extends BaseAdapter  {
	
	private LayoutInflater mInflater;
	
	
	/**
	 * The list passed to the constructor is kept as is, so row count and content follow it. Every
	 * map needs all four keys with non-null values, or toString throws.
	 */
	private List<Map<String, Object>> mData;
	
	public MainchatAdapter(Context context, List<Map<String, Object>> data) {
	
		mInflater = LayoutInflater.from(context);
		mData = data;
	}	
		
	@Override
	public int getCount() {		
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		// A fresh row is inflated on every call; convertView is not reused.
		view = mInflater.inflate(
				R.layout.main_chat_items, null);
				  
				  ImageView ivUserHead = (ImageView) view
				  .findViewById(R.id.mainchat_userhead); TextView tvdisplayname
				  = (TextView) view .findViewById(R.id.mainchat_displayname);
				  TextView tvlasttalktime = (TextView) view
				  .findViewById(R.id.mainchat_lasttalktime); TextView tvlastmsg =
				  (TextView) view .findViewById(R.id.mainchat_lastmessage);
				  
				  Map<String, Object> item = mData.get(position);
				  
				  tvdisplayname.setText(item.get("friendDisplayName").toString());
				  tvlasttalktime.setText(item.get("sessionId").toString());
				  
				  String latestMsgBody=item.get("latestMsgBody").toString();
				  // The image check uses the last four characters, and bodies shorter than four
				  // use the whole body.
				  int ImageStart;
				  if(latestMsgBody.length()<4){
					  ImageStart=0;
				  }else{
					   ImageStart=latestMsgBody.length()-4;
				  }
				  
	
					  int ImageEnd=latestMsgBody.length();
					  // The voice check uses the four characters just before the last four. For
					  // "rec.m4aABCD" (11 chars) that is 3..7, giving ".m4a"; a 3-char body gives
					  // the empty range 0..0.
					  int VoiceStart;
					  
					  if(latestMsgBody.length()<8){
						  VoiceStart=0;
					  }else{
						   VoiceStart=latestMsgBody.length()-8;
					  }
					  int VoiceEnd=Math.max(latestMsgBody.length()-4, 0);
					  String suffixImage=latestMsgBody.substring(ImageStart, ImageEnd);
					  String suffixVoice=latestMsgBody.substring(VoiceStart, VoiceEnd);
					  Log.v("suffixVoice",suffixVoice);
				  // The image test runs first, so a body that matches both shows [Image].
				  if(suffixImage.equals(".png")){
						  tvlastmsg.setText("[Image]");
				  }else if(suffixVoice.equals(".m4a")){
					  tvlastmsg.setText("[Voice]");
					  
				  }else{
					  tvlastmsg.setText(latestMsgBody);

				  }
				 

				 
				  // decodeFile returns null when the file is missing, and the head then keeps its
				  // layout default.
				  Bitmap bit = BitmapFactory
				  .decodeFile((HttpConnService.getInstance().savePath+"/profilepic_"+
				  item.get("friendUserId").toString() + "_small.png"));
				  
				  if (bit != null) { Drawable drawable = new BitmapDrawable(bit);
				  ivUserHead.setBackgroundDrawable(drawable); }

			return view;

		}
	
}
