/*
 * Inflates a bar layout into this frame and forwards clicks on its three buttons to one listener
 * interface. The three-argument constructor, which the two-argument form used by XML inflation
 * also reaches, inflates the layout and registers this view as each button's click listener.
 * onClick then picks the callback by the clicked view's id. Callers install the target with
 * setActionBarOnClickListener, and the getters expose the inflated buttons for styling or state.
 */
package com.galdetra.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdetra.library.R;

public class CustomActionBar extends FrameLayout implements View.OnClickListener {

	private OnActionBarClickListener onActionBarClickListener;
	
	private Button btnSettings;
	private Button btnSwitch;
	private Button btnAR;
	private ImageView icon;
	
	public CustomActionBar(Context context) {
		super(context);
	}
	
	public CustomActionBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initActionBar(context);
    }

    public void setActionBarOnClickListener(OnActionBarClickListener onActionBarClickListener) {
		// A null argument is swapped for a listener whose three callbacks are empty, so clearing
		// the listener silences the buttons instead of storing null.
		this.onActionBarClickListener = (onActionBarClickListener == null ? new OnActionBarClickListener() {
			
			@Override
			public void onSettingsClick() {
			}
			
			@Override
			public void onARClick() {
			}
			
			@Override
			public void onModeSwitchClick() {
			}
		} : onActionBarClickListener);
	}
	
	private void initActionBar(Context context){
        // attachToRoot is true, so the layout's views become children of this frame and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.custom_action_bar, this, true);
	
		btnSettings = (Button)findViewById(R.id.btnSettingsActionBar);
		btnSwitch = (Button)findViewById(R.id.btnSwitchActionBar);
		btnAR = (Button)findViewById(R.id.btnARActionBar);
		
		btnSettings.setOnClickListener(this);
		btnAR.setOnClickListener(this);
		btnSwitch.setOnClickListener(this);
	}
	
	public Button getBtnSwitch(){
		return btnSwitch;
	}
	
	public Button getBtnSettings(){
		return btnSettings;
	}
	
	public Button getBtnAR(){
		return btnAR;
	}
	
	public interface OnActionBarClickListener{
	
		void onSettingsClick();
		void onARClick();
		void onModeSwitchClick();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSettingsActionBar){
			onActionBarClickListener.onSettingsClick();
			
		}else if (v.getId() == R.id.btnSwitchActionBar){
			onActionBarClickListener.onModeSwitchClick();
			
		}else if (v.getId() == R.id.btnARActionBar){
			onActionBarClickListener.onARClick();
		}
	}

	
}
