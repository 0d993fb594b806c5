/*
 * Text view that shows a playback speed as the prefix x followed by the number, and switches its
 * own visibility.
 */
package com.galdetra.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RewindSpeedModeWidget extends TextView{

	private final String SPEED_PREFIX = "x";
	
	public RewindSpeedModeWidget(Context context) {
		super(context);
	}
	
	public RewindSpeedModeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public RewindSpeedModeWidget(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
	
	public void showSpeedMode(double speedMode){
		// The double uses Java's default string form, so 2 shows as x2.0 and 0.5 shows as x0.5.
		this.setText(SPEED_PREFIX + speedMode);
	}
	
	public void appear(){
		if (this.getVisibility() != View.VISIBLE)
			this.setVisibility(View.VISIBLE);
	}
	
	public void disappear(){
		// INVISIBLE keeps the view's layout space, so hiding it does not shift neighbouring views.
		if (this.getVisibility() == View.VISIBLE)
			this.setVisibility(View.INVISIBLE);
	}

}
