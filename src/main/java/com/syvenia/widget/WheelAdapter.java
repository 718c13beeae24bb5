package com.syvenia.widget;

/**
 * wheel 的适配器
 */
public interface WheelAdapter {
	
        //获取item的个数
		int getItemsCount();
		//获取指定位置的item
		String getItem(int index);
		//获取TextView的最大长度
		int getMaximumLength();
}
