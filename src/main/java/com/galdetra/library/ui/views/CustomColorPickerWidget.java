package com.galdetra.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galdetra.library.R;

/**
 * Picker over the named colours of color_names; getIntValueColor gives the picked one's value
 * from color_int_values.
 */
public class CustomColorPickerWidget extends NumberPicker {

	private int[] colors;

	public CustomColorPickerWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		String[] names = getResources().getStringArray(R.array.color_names);
		colors = getResources().getIntArray(R.array.color_int_values);
		setMinValue(0);
		setMaxValue(names.length - 1);
		setDisplayedValues(names);
	}

	public int getIntValueColor() {
		return colors[getValue()];
	}
}
