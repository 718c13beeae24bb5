/*
 * Builds an outgoing chat message for a friend, with the given type and an index as its text, and
 * sends it through HttpConnService when the network check passes. Without a network it only shows
 * two toasts and sends nothing.
 */
package com.syvenia.widget;

import android.widget.Toast;

import com.syvenia.common.util.MyListView;
import com.syvenia.db.ChatMessage;
import com.syvenia.db.Friend;
import com.syvenia.vsocial.ChatMsgViewAdapter;
import com.syvenia.vsocial.CheckNetWork;
import com.syvenia.vsocial.HttpConnService;
import com.syvenia.vsocial.MyProfile;
import com.syvenia.vsocial.R;

import java.util.Date;

public class SendMessage {
	public void SendMessage() {
	}
	public static void sendMessage(MyListView listview,Friend friend,int mesType,ChatMsgViewAdapter adapter,int giftIndex)
	{
		Date currDate = new Date(System.currentTimeMillis());
		
		ChatMessage message = new ChatMessage();
		message.setMsgInOrOut(1);
		message.setType(mesType);//判断是文字还是表情
		message.setTextContent(String.valueOf(giftIndex));//设置了表情的索引
		message.setFriendUserID(friend.getFriendUserId());
		// The current time in milliseconds becomes the message id, so two sends in the same
		// millisecond get the same id.
		message.setMsgID(String.valueOf(currDate.getTime()));
		//在这里调有网络判断
		if (!CheckNetWork.getInstance(MyProfile.getInstance().myContext).isRecive) {
			Toast
			.makeText(MyProfile.getInstance().myContext,
					R.string.NetWorkNotReachable,
					Toast.LENGTH_SHORT).show();
			Toast
			.makeText(MyProfile.getInstance().myContext,
					R.string.failtosend,
					Toast.LENGTH_SHORT).show();
		}else
		{	
		// Redraws the adapter's current rows and scrolls to the last one before the send.
		adapter.notifyDataSetChanged();
		listview.setSelection(listview.getCount() - 1);
		HttpConnService.getInstance().sendMsg(message, friend);
		}
	} 
}
