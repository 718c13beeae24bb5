/*
 * Loads the lines of the bundled emoji and gift assets and maps gift ids to drawable resources.
 * Both readers decode the asset as UTF-8 and return its lines in order, or null when reading
 * fails. The asset stream is closed by try-with-resources in either case.
 */
package com.syvenia.widget;

import android.content.Context;

import com.syvenia.vsocial.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * 从assets文件夹中获取文件并读取数据
	 * 
	 * @param context
	 * @return 文件的每一行，读取失败时返回null
	 */
	public static List<String> getEmojiFile(Context context) {
		// Lines are returned without terminators, and an empty asset gives an empty list, not
		// null.
		try (InputStream in = context.getResources().getAssets()
					.open("emoji")) {
			List<String> list=new ArrayList<String>();
			// 防止中文乱码
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public static List<String> getGiftFile(Context context){
		try (InputStream in = context.getResources().getAssets()
					.open("gift")) {
			List<String> list=new ArrayList<String>();
			// 防止中文乱码
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				list.add(line);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
		
	}
	/**
	 * Ids 0 through 15 map to the matching liwu drawable, so 3 gives R.drawable.liwu3. Any other
	 * id returns 0, which is not a valid resource id.
	 */
	public static int Getgiftindex(int liwuid) {
		int liwuindex=0;
		switch (liwuid){
		case 0: liwuindex = R.drawable.liwu0; break;
		case 1: liwuindex = R.drawable.liwu1; break;
		case 2: liwuindex = R.drawable.liwu2; break;
		case 3: liwuindex = R.drawable.liwu3; break;	
		case 4: liwuindex = R.drawable.liwu4; break;
		case 5: liwuindex = R.drawable.liwu5; break;
		case 6: liwuindex = R.drawable.liwu6; break;
		case 7: liwuindex = R.drawable.liwu7; break;	
		case 8: liwuindex = R.drawable.liwu8; break;
		case 9: liwuindex = R.drawable.liwu9; break;
		case 10: liwuindex = R.drawable.liwu10; break;
		case 11: liwuindex = R.drawable.liwu11; break;	
		case 12: liwuindex = R.drawable.liwu12; break;
		case 13: liwuindex = R.drawable.liwu13; break;
		case 14: liwuindex = R.drawable.liwu14; break;
		case 15: liwuindex = R.drawable.liwu15; break;	
	}
		return liwuindex;
	}
}
