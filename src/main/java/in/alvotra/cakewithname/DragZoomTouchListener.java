/*
 * Touch listener for one TextView inside a RelativeLayout: one finger drags it by moving its
 * margins, and two fingers pinch to scale its text size. touchState counts the fingers down and
 * isPinching blocks dragging once a pinch has started, until every finger is lifted. Lifting the
 * last finger also starts the Temp activity through the stored context.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Implements dragging and zooming of text messages.
 */
public class DragZoomTouchListener implements View.OnTouchListener {
	/**
	 * Distance from the finger to the view's left margin at ACTION_DOWN, kept so the view does not
	 * jump under the finger while dragging.
	 */
	private int touchOffsetX;
	private int touchOffsetY;
	private int touchState = 0; // No fingers on screen
	private Context context;
	/**
	 * 0 means not yet read; onTouch fills it from the view on the first event, in pixels.
	 */
	float textSize = 0;
	float lastPinchDistance;
	TextView textView = null;
	boolean isPinching = false;
	
	public DragZoomTouchListener(TextView textView, Context context){
		this.textView = textView;
		this.context = context;
	}

	/**
	 * Straight-line distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50. Only valid
	 * while two pointers are down.
	 */
	private float pinchDistance(MotionEvent event){
		return (float) Math.sqrt(
				(event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) +
				(event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
	}

	/**
	 * Scales cumulatively: 40 px at scale 1.1 becomes 44 px. The unit is set to pixels because
	 * getTextSize returns pixels.
	 */
	private void scaleText(float scale){
		// Set the new text size, in pixels as getTextSize reads it
        textSize *= scale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event){
		// Set the initial text size
    	if(textSize == 0)
    		textSize = textView.getTextSize();
    	
    	// Raw screen coordinates do not change as the view itself moves, so the stored offset
    	// stays valid for the whole drag.
    	int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK){
        	case MotionEvent.ACTION_DOWN:	
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();
                // Example: leftMargin 50 and a touch at x 120 give offset 70; moving to x 200
                // later sets leftMargin 130.
                touchOffsetX = x - layoutParams.leftMargin;
                touchOffsetY = y - layoutParams.topMargin;
		        touchState = 1; // One finger down
		        break;
        	
        	// A second finger lifting drops the count back to 1, but isPinching stays true, so
        	// dragging stays blocked until ACTION_UP.
        	case MotionEvent.ACTION_POINTER_UP:
        		touchState--;
        		break;       
	        
        	case MotionEvent.ACTION_UP:
        		Intent intent = new Intent(context,Temp.class);
        		context.startActivity(intent);
        		
        		touchState = 0; // No fingers on screen.
        		isPinching = false;
    	        break;
        	
    	    case MotionEvent.ACTION_POINTER_DOWN:
    	    	// The starting distance is stored so the first ACTION_MOVE of the pinch has a base
    	    	// for its ratio.
    	    	lastPinchDistance = pinchDistance(event);	    	    
    	        touchState++; // the user started a pinch or double touch event
    	        break;
    	        
    	    case MotionEvent.ACTION_MOVE:
    	    	if(touchState == 2){
    	    		isPinching = true;
	    	        // Calculate the distance between the fingers.
    	    		float newPinchDistance = pinchDistance(event);    	    		 
	    	        // Changes of 1 px or less are ignored. Example: a distance going from 200 to
	    	        // 220 scales the text by 1.1 and makes 220 the new base.
	    	        if(newPinchDistance > lastPinchDistance + 1){
	    	        	scaleText(newPinchDistance/lastPinchDistance);
	    	        	lastPinchDistance = newPinchDistance;
	    	        }
	    	        if(newPinchDistance < lastPinchDistance - 1){
	    	            scaleText(newPinchDistance/lastPinchDistance);
	    	            lastPinchDistance = newPinchDistance;
	    	        }
    	    	}
    	    	// Drag operation
    	    	if(touchState == 1 && !isPinching){
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams)textView.getLayoutParams();
                    layoutParams2.leftMargin = x - touchOffsetX;
                    layoutParams2.topMargin = y - touchOffsetY;
                    layoutParams2.rightMargin = -250; 
                    layoutParams2.bottomMargin = -250; 
                    textView.setLayoutParams(layoutParams2);
    			}
                break;
            }
            // Every event is consumed, so the view keeps receiving the moves and pointer events of
            // the gesture.
            return true;
		}       
	}
