/*
 * Hosts the HSSCam camera fragment in an activity, supplies it a camera host and maps the hardware
 * focus and camera keys onto a focus-then-shoot sequence. A focus key press records a click and
 * starts autofocus. A later camera key press sets CameraView.picturePending so the shot follows.
 * The fragment is also published through the static current field.
 */
package com.brivimex.inspectoralbatros;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import org.apache.cordova.api.LOG;

@SuppressLint("NewApi")
public class HSSActivity extends Activity implements
	CameraHostProvider {
  private static final String STATE_LOCK_TO_LANDSCAPE="lock_to_landscape";
  private boolean isLockedToLandscape=false;
  /**
   * Replaced on each onCreate. onKeyDown and onRestoreInstanceState act on whatever fragment it
   * holds.
   */
  public static HSSCam current = null;
  private boolean clicked = false, busy = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);    
    setContentView(R.layout.camera2);

    HSSActivity.current  = HSSCam.newInstance(false);
    getFragmentManager().beginTransaction().replace(R.id.container, HSSActivity.current).commit(); 
  }

  public CameraHost getCameraHost() {
    return(new SimpleCameraHost(this));
  }

  @Override
  public void onBackPressed() {
	 // Clearing this flag matters because HSSCam hides its flash, zoom and exposure controls when
	 // the flag is true at view creation.
	 Inspector.activity.isScanner = false;
	 finish();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    isLockedToLandscape=savedInstanceState.getBoolean(STATE_LOCK_TO_LANDSCAPE);

    if (current!=null) {
      current.lockToLandscape(isLockedToLandscape);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    savedInstanceState.putBoolean(STATE_LOCK_TO_LANDSCAPE, isLockedToLandscape);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    
    // Any exception, such as current being null when the focus key arrives, is swallowed. The key
    // is still reported as handled, because result starts as true.
    try{
	    switch (keyCode) {
		    case KeyEvent.KEYCODE_CAMERA:
		      if(busy!=true){
			      busy = true;
			      // The camera key only arms a shot when a focus key press came first. clicked is
			      // then cleared, so each focus press allows one shot.
			      if (clicked == true){
			    	  Toast.makeText(getApplicationContext(), "Houd het scherm stil \n Veuillez pas bouger l'écran", Toast.LENGTH_SHORT).show();
			    			CameraView.picturePending = true;
			        clicked = false;
			      }
			      LOG.w("keycode: ", "camera...");
			      
			      busy = false;
		      }
		      
		      break;
		    case KeyEvent.KEYCODE_FOCUS:
		      clicked = true;
		      LOG.w("keycode: ", "focus...");
		      current.autoFocus();
		      break;
		    // Zoom keys are consumed without effect, since result stays true.
		    case KeyEvent.KEYCODE_ZOOM_IN:
		      
		      break;
		    case KeyEvent.KEYCODE_ZOOM_OUT:
		      
		      break;
		    default:
		      result = super.onKeyDown(keyCode, event);
	    }
    } catch (NullPointerException e) {
    } catch (Exception e) {
    }
    return (result);
  }
}
