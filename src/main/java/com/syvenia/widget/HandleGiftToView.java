/*
 * Makes the gift panel visible, sizes its height for rows of three gifts, and binds a new
 * GiftListAdapter to the grid.
 */
package com.syvenia.widget;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvenia.db.Giftlist;

import java.util.List;

public class HandleGiftToView {
    /**
     * This is static, so each call replaces the adapter from the previous call.
     */
    private static GiftListAdapter adpter;
	public void HandleGiftToView() {
}
	public static void handlegift(Context ctx,List<Giftlist> giftlist,GridView gv,LinearLayout layout)
	{
		// The height is 30 dp per row of three, rounded up, so 6 gifts give 60 dp and 7 give 90
		// dp. One or two gifts give 40 dp, and an empty list gives 0.
		int height = 0;
		if(giftlist.size() % 3 == 0)
		{
			int num = giftlist.size() / 3;
			num = num*30;
			height = ScreenSwitch.dip2px(ctx, num);	
		}
		else if(giftlist.size()/3 != 0 && giftlist.size()%3 != 0)
		{
			int num = (giftlist.size()/3 +1)*30;
			height = ScreenSwitch.dip2px(ctx, num);	
		}
		else if(giftlist.size()/3 == 0)
		{
			height = ScreenSwitch.dip2px(ctx, 40);
		}
		layout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		layout.setLayoutParams(params);
		adpter = new GiftListAdapter(ctx, giftlist);
		gv.setAdapter(adpter);
	}
	
}
