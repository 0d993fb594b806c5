/*
 * Wraps PopupWindow so that a dismiss() call is swallowed whenever a guard flag is armed. The
 * guard starts armed, so the first dismiss() after construction only disarms it. After
 * showAsDropDown, a touch listener is attached through reflection to the popup's internal view.
 * Touches whose x lies outside the configured bounds re-arm the guard, so the dismiss that follows
 * such a touch is ignored too.
 */
package com.galdetra.library.ui.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class CustomPopupWindow extends PopupWindow
    implements View.OnTouchListener
{

    private int leftBoundTouchableArea;
    private int rightBoundTouchableArea;
    /**
     * Dismiss guard: while it is true, dismiss() clears it and leaves the popup open.
     */
    private boolean isDontDismiss;
    public Context context;

    public CustomPopupWindow(Context context)
    {
        super(context);
        isDontDismiss = true;
        this.context = context;
    }

    public CustomPopupWindow(Context context, int leftBoundTouchableArea, int rightBoundTouchableArea)
    {
        super(context);
        isDontDismiss = true;
        this.context = context;
        this.leftBoundTouchableArea = leftBoundTouchableArea;
        this.rightBoundTouchableArea = rightBoundTouchableArea;
    }

    public void showAsDropDown(View view, int xoff, int yoff)
    {
        super.showAsDropDown(view, xoff, yoff);
        // Runs after the superclass call, so the listener is attached on every show using the
        // bounds given at construction, which are both 0 with the one-argument constructor.
        setTouchableArea(leftBoundTouchableArea, rightBoundTouchableArea);
    }

    public void dismiss()
    {
        if(isDontDismiss)
            isDontDismiss = false;
        else
            super.dismiss();
    }

    // Touches outside [x1, x2] on the popup's internal view make the next dismiss() be ignored.
    private void setTouchableArea(final int x1, final int x2) {
        View view = null;
        try {
            Field declaredField = getClass().getSuperclass().
                    getDeclaredField("mPopupView");
            declaredField.setAccessible(true);
            view = (View)declaredField.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(view == null)
            return;
        else
            view.
                    setOnTouchListener(new View.OnTouchListener() {

                        public boolean onTouch(View view1,
                                MotionEvent motionevent) {
                            int x = (int) motionevent.getX();
                            // Example: with bounds 100 and 300, a touch at x 50 or 350 re-arms the
                            // guard, while x from 100 through 300 leaves it unchanged; returning
                            // false lets the view handle the touch normally.
                            if(x1 > x || x > x2)
                                isDontDismiss = true;
                            return false;
                        }

                    });
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return true;
    }
}
