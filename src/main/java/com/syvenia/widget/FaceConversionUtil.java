package com.syvenia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.syvenia.db.ChatEmoji;
import com.syvenia.db.Gift;
import com.syvenia.vsocial.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji and gifts of the chat panels, loaded from the assets "emoji" (lines "[code],drawable_name")
 * and "gift" (one gift number a line), cut into panel pages; turns "[code]" text into images.
 */
public class FaceConversionUtil {

	/** Emoji a page; the delete key makes the page 21, three rows of 7. */
	private static final int EMOJI_PAGE_SIZE = 20;
	/** Gifts a page; ChatActivity counts a gift's number as position + page * 8. */
	private static final int GIFT_PAGE_SIZE = 8;

	private static FaceConversionUtil instance;

	// Filled by getFileText on a background thread (MainIvm), read on the main thread.
	private volatile HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();
	public volatile List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();
	public volatile List<List<Gift>> giftLists = new ArrayList<List<Gift>>();

	/**
	 * Made on first use; synchronized so two threads cannot each create one.
	 */
	public static synchronized FaceConversionUtil getInstace() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	public void getFileText(Context context) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		List<List<ChatEmoji>> emojiPages = new ArrayList<List<ChatEmoji>>();
		List<ChatEmoji> page = null;
		for (String line : FileUtils.getEmojiFile(context)) {
			// Only parts[0] and parts[1] are used: a line without a comma throws, and a code
			// holding a comma is cut short.
			String[] parts = line.split(",");
			// getIdentifier gives 0 when no drawable has that name.
			int id = context.getResources().getIdentifier(parts[1], "drawable",
					context.getPackageName());
			map.put(parts[0], id);
			// A new page every 20 emoji: 45 lines give pages of 20, 20 and 5.
			if (page == null || page.size() == EMOJI_PAGE_SIZE) {
				page = new ArrayList<ChatEmoji>();
				emojiPages.add(page);
			}
			page.add(new ChatEmoji(id, parts[0]));
		}
		// Done after paging so every page, the short last one too, ends with the delete key, whose
		// code is "".
		for (List<ChatEmoji> p : emojiPages) {
			p.add(new ChatEmoji(R.drawable.face_del_icon, ""));
		}
		List<List<Gift>> giftPages = new ArrayList<List<Gift>>();
		List<Gift> giftPage = null;
		for (String line : FileUtils.getGiftFile(context)) {
			if (giftPage == null || giftPage.size() == GIFT_PAGE_SIZE) {
				giftPage = new ArrayList<Gift>();
				giftPages.add(giftPage);
			}
			// Each line must be a whole number once trimmed; otherwise parseInt throws and none of
			// the three fields below is replaced.
			giftPage.add(new Gift(Integer.parseInt(line.trim())));
		}
		// Built in locals and assigned at the end, so a reader on the main thread sees a whole old
		// or whole new map or list, never a half-filled one.
		emojiMap = map;
		emojiLists = emojiPages;
		giftLists = giftPages;
	}

	/** The code as text covered by the emoji's image. */
	public SpannableString addFace(Context context, int imgId, String code) {
		SpannableString spannable = new SpannableString(code);
		spannable.setSpan(faceSpan(context, imgId), 0, code.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	/** The text with each known "[code]" covered by its emoji's image. */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str);
		// A bracketed run with no bracket inside; codes missing from emojiMap stay as text.
		Matcher matcher = Pattern.compile("\\[[^\\[\\]]+\\]").matcher(str);
		while (matcher.find()) {
			Integer id = emojiMap.get(matcher.group());
			if (id != null) {
				spannable.setSpan(faceSpan(context, id), matcher.start(), matcher.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private ImageSpan faceSpan(Context context, int imgId) {
		Drawable drawable = context.getResources().getDrawable(imgId);
		// A 24dp square, e.g. 48px at density 2.
		int size = ScreenSwitch.dip2px(context, 24);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
