package com.syvenia.vsocial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.syvenia.widget.FaceConversionUtil;

/**
 * The chat input: text set on it shows its "[code]" emoji as images.
 */
public class EmoticonsEditText extends EditText {

	public EmoticonsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text != null && text.length() > 0) {
			text = FaceConversionUtil.getInstace().getExpressionString(getContext(), text.toString());
		}
		super.setText(text, type);
	}
}
