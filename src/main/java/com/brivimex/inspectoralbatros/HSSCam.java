/*
 * Builds the camera screen as a fragment. It inflates the layout, binds the preview view to
 * CameraFragment and wires a shutter, a zoom bar and buttons, an exposure bar and a flash toggle
 * to the camera. Every control edits Camera.Parameters taken from the static CameraView.cv and
 * writes them back with setParameters, and the listeners share the params field with onCreateView.
 * A shot either goes straight to takePicture or, in plain auto focus mode, starts autoFocus and
 * sets CameraView.picturePending so the view takes the picture once focused. The static hsscam
 * field points at the most recently created instance.
 */
package com.brivimex.inspectoralbatros;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.tokaracamara.android.verticalslidevar.VerticalSeekBar;

@SuppressLint("NewApi")
public class HSSCam extends CameraFragment  {
  
private static final String KEY_USE_FFC=
      "com.commonsware.cwac.camera.demo.USE_FFC";
  /**
   * Looked up in Inspector.activity when the fragment is constructed. onCreateView replaces it
   * with the view from the inflated layout.
   */
  private CameraView cameraView = (CameraView)Inspector.activity.findViewById(R.id.camera);
  private ImageView btnTakePicture;
  private VerticalSeekBar zoom = null;
  private Button btnZoomIn = null, btnZoomOut = null;
  /**
   * Shared by onCreateView and the listeners. The exposure and flash listeners reassign it to a
   * fresh copy each time they run.
   */
  private Camera.Parameters params = null;
  private boolean singleShotProcessing = false;
  protected static ProgressDialog ringProgressDialog = null;
  private SeekBar exposureSeekbar;
  private ImageView exposureIcon;
  private ImageView btnFlash;
  /**
   * Starts at -1 so the first flash click, including the one onCreateView triggers itself, lands
   * on state 0, flash off.
   */
  private int flashState = -1;
  public  String flashMode = null;
  public boolean picturePending = false;
  public static HSSCam hsscam = null;
  public boolean isAutoFocusing = false;
  
  
  
  public static HSSCam getInstance() {
      // Creates an instance with useFFC false only when none exists yet. Otherwise it returns the
      // newest one made by newInstance.
      if (hsscam == null) hsscam = newInstance(false);
      return hsscam;
      
  }

  public static HSSCam newInstance(boolean useFFC) {
    HSSCam f=new HSSCam();
    Bundle args=new Bundle();

    args.putBoolean(KEY_USE_FFC, useFFC);
    f.setArguments(args);
    // Every call overwrites the static reference, so getInstance returns the newest fragment.
    hsscam = f;
    return(f);
  }

  /** {@inheritDoc} */
  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    View layout=
        inflater.inflate(R.layout.camera2, container, false);

    this.cameraView = (CameraView)layout.findViewById(R.id.camera);
    this.exposureSeekbar = (SeekBar)layout.findViewById(R.id.exposureBar);
    this.btnFlash = (ImageView)layout.findViewById(R.id.flashIcon);
    this.exposureIcon = (ImageView)layout.findViewById(R.id.exposureIcon);
    
    setCameraView(this.cameraView );
    
    // Changes to params reach the camera only when the object is passed to
    // CameraView.cv.setParameters.
    this.params = CameraView.cv.getParameters();
    this.params.setRecordingHint(true);

    // Assigned through this to a static field, so each new view replaces the dialog for all
    // instances.
    this.ringProgressDialog = new ProgressDialog(this.getActivity());
    this.ringProgressDialog.setMessage("Houd het scherm stil \n Veuillez pas bouger l'écran");
    this.ringProgressDialog.setCancelable(true);
    this.ringProgressDialog.setCanceledOnTouchOutside(true);
    

    this.btnTakePicture = (ImageView)layout.findViewById(R.id.btnTakePicture);
    
    this.btnTakePicture.setOnClickListener(new View.OnClickListener()    {
      @SuppressLint("NewApi")
	@Override
      public void onClick(View v) {
        // Autofocus runs first only when auto focus is supported and the camera is not in
        // continuous-picture mode. picturePending then lets the view take the picture after
        // focusing; otherwise the picture is taken at once. The pattern passed to matches has no
        // regex metacharacters, so it acts as an equality test. A RuntimeException from the camera
        // is swallowed.
        try {
        	Toast.makeText(Inspector.activity,  "Houd het scherm stil \n Veuillez pas bouger l'écran", Toast.LENGTH_SHORT).show();
          // focus first and let the camera view take the picture once focused
          if(CameraView.cv.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)
        		  && !CameraView.cv.getParameters().getFocusMode().matches("continuous-picture") ==true ){
        	autoFocus();
        	CameraView.picturePending = true;
          }
          else{
        	  takePicture();
          }
          
          
        } catch (RuntimeException e) {
        }
      }
    });
    
    

    
    this.zoom = (VerticalSeekBar)layout.findViewById(R.id.CAMERA_ZOOM_SEEKBAR);
    // Seek bar positions map one-to-one to zoom levels, from 0 to the camera's maximum.
    this.zoom.setMax(this.params.getMaxZoom());
    this.zoom.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
    
    @Override
	public void onStopTrackingTouch(VerticalSeekBar arg0) {
		
	}
	
	@Override
	public void onStartTrackingTouch(VerticalSeekBar arg0) {
		
	}
	
	@Override
	public void  onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags trigger a zoom here. zoomIn and zoomOut move the bar in code with
		// fromUser false, so they are not zoomed twice. The bar stays disabled until zoomTo
		// completes, so zoom requests cannot overlap.
		if ( fromUser == true )
		{
			zoom.setEnabled(false);

			zoomTo(zoom.getProgress()).onComplete(new Runnable()
				{
					@Override
					public void run() {
						zoom.setEnabled(true);
					}
				}).go();
		}
	}});
    
    this.btnZoomIn = (Button)layout.findViewById(R.id.btnZoomIn);
    this.btnZoomIn.setOnClickListener(new View.OnClickListener()
    {
			@Override
			public void onClick(View view)
			{
				zoomIn();
			}
    });
    
    this.btnZoomOut = (Button)layout.findViewById(R.id.btnZoomOut);
    this.btnZoomOut.setOnClickListener(new View.OnClickListener() {

    public void onClick(View view)
	{
		zoomOut();
	}
    	
    });
    CameraView.cv.setOnTouchListener(new View.OnTouchListener() {
    	
    	@Override
    	public boolean onTouch(View view, MotionEvent event)
    	{
    		if(CameraView.cv.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)
        		  && !CameraView.cv.getParameters().getFocusMode().matches("continuous-picture") ==true )
    			autoFocus();
    		// Returning false leaves the touch unconsumed, so other handling of the event still
    		// runs.
    		return false;
    	}
    });

    
    this.exposureIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// GONE and INVISIBLE both count as hidden. Showing uses VISIBLE and hiding uses
				// INVISIBLE.
				boolean hiding =  exposureSeekbar.getVisibility() == View.INVISIBLE | exposureSeekbar.getVisibility() == View.GONE ;

				if ( hiding  )
				{
					exposureSeekbar.setVisibility(View.VISIBLE);
				}
				else
				{
					exposureSeekbar.setVisibility(View.INVISIBLE);
				}
			}
		});
    
    // A maximum below 1 means the camera offers no exposure compensation, so the icon is hidden
    // and the bar is never shown.
    if ( this.params.getMaxExposureCompensation() <  1 )
	{
		this.exposureIcon.setVisibility(View.INVISIBLE);
	}
	else
	{
		// The bar spans the whole range from min to max. For min -2 and max 3, the bar max is 5
		// and the start position is 5 / 2 = 2, which maps to compensation 0. The listener is
		// attached only afterwards, so this initial setProgress does not touch the camera.
		this.exposureSeekbar.setMax(Math.abs(this.params.getMinExposureCompensation()) + this.params.getMaxExposureCompensation() );
		this.exposureSeekbar.setVisibility(View.GONE);
		this.exposureSeekbar.setProgress(Math.round(Math.abs(this.params.getMinExposureCompensation()) + this.params.getMaxExposureCompensation()  ) / 2 );
	}
	
	this.exposureSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
		public void onStopTrackingTouch(SeekBar seekBar)
		{	
		}

		public void onStartTrackingTouch(SeekBar seekBar)
	    {	
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// the seek bar starts at the minimum compensation
			params = CameraView.cv.getParameters();
			// Shifts progress back by |min|. With min -12, position 0 gives -12, 12 gives 0 and 24
			// gives +12. Changes made in code also apply, because fromUser is not checked.
			params.setExposureCompensation(progress - Math.abs(params.getMinExposureCompensation()) );
			CameraView.cv.setParameters(params);
 		}
	});
    // A null list means the camera reports no flash modes, so the button gets no listener and is
    // hidden.
    if(this.params.getSupportedFlashModes() != null){
	    this.btnFlash.setOnClickListener(new View.OnClickListener()
	    {
			
	    	@Override
	    	public void onClick(View view)
	    	{
	    		params = CameraView.cv.getParameters();
	    		
	    		// cycle through off, auto and on
	    		flashState += 1;
	    		
	    		// Wraps back to 0 after 2, so clicks cycle off, auto, on. The default branch
	    		// cannot be reached.
	    		if ( (flashState <  0 ) | (flashState > 2  ) )
	    		{
	    			flashState = 0;
	    		}
	    		switch (flashState)
				{
					case 0:
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
						btnFlash.setImageResource(R.drawable.flash_off);
						break;
					case 1:
						params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
						btnFlash.setImageResource(R.drawable.flash_auto);
						break;
					case 2:
						params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
						btnFlash.setImageResource(R.drawable.flash_on);
						break;
					default:
						Toast.makeText(getActivity(), "impossible case",Toast.LENGTH_SHORT).show();
						break;
					
				}
	    		
	    		
	    		CameraView.cv.setParameters(params);
	    	}
	    });
    }
    else{
    	btnFlash.setVisibility(View.GONE);
    }
        
    // Fires the flash listener once, so the camera starts with flash off and the icon matches.
    // Without flash support no listener is set and this does nothing.
    btnFlash.callOnClick();
    if(this.params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)){
        // Auto focus is the baseline. Continuous-picture replaces it below only when the autofocus
        // flag on Inspector.activity is set, the camera supports it and the model is not excluded.
        this.params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        CameraView.cv.setParameters(this.params);
    }
    
    if(Inspector.activity.autofocus == true
    		&& params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
    		&& DeviceHasContinuousAutoFocus()==true)
    {
    	params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        CameraView.cv.setParameters(params);
    }

    // In scanner mode, every control except the shutter is hidden.
    if(Inspector.activity.isScanner == true){
        btnFlash.setVisibility(View.INVISIBLE);
    	btnZoomIn.setVisibility(View.INVISIBLE);
    	btnZoomOut.setVisibility(View.INVISIBLE);
    	exposureIcon.setVisibility(View.INVISIBLE);
    	zoom.setVisibility(View.INVISIBLE);
    }
    
    // Applies everything still pending in params, including the focus mode chosen above.
    CameraView.cv.setParameters(this.params);
    
    return(layout);
  }

  public void takePicture2(){
      // Takes a picture with an explicit transaction built from this fragment's camera host.
      takePicture(new PictureTransaction(getCameraHost()));  
  }
  
  
  @SuppressLint("NewApi")
	public void zoomIn()
  {
	  // Steps one zoom level in. setProgress here fires the seek bar listener with fromUser false,
	  // so the only zoom request is the one below. The bar is disabled until zoomTo completes.
	  if (this.zoom.getProgress() != this.params.getMaxZoom() )
	  {
		  this.zoom.setProgress(this.zoom.getProgress() + 1);			
		  this.zoom.setEnabled(false);
		  zoomTo(zoom.getProgress()).onComplete(new Runnable()
			  {
				  @Override
				  public void run() {
					  zoom.setEnabled(true);
				  }
			  }).go();
	  }
  }
  
  @SuppressLint("NewApi")
  public void zoomOut()
  {
	  // Mirrors zoomIn, stopping at level 0.
	  if (this.zoom.getProgress() != 0 )
		{
			this.zoom.setProgress(this.zoom.getProgress() - 1);			
			this.zoom.setEnabled(false);
			zoomTo(zoom.getProgress()).onComplete(new Runnable()
				{
					@Override
					public void run() {
						zoom.setEnabled(true);
					}
				}).go();  
		}
  }

  
  
    boolean isSingleShotProcessing() {
    return(singleShotProcessing);
  }
  
  interface Contract {
    boolean isSingleShotMode();
    void setSingleShotMode(boolean mode);
  }

  /**
   * The hosting activity must implement Contract; otherwise this cast throws ClassCastException.
   */
  Contract getContract() {
    return((Contract)getActivity());
  }
    public static String getDeviceName() {
      return android.os.Build.MODEL;
  
    }  

  // these models do not support continuous autofocus properly
  public boolean DeviceHasContinuousAutoFocus(){
    // contains matches any model string that includes one of these codes, so variants sharing a
    // code are excluded as well.
    if(getDeviceName().contains("SM-C115")
    		|| getDeviceName().contains("SM-C101")
    		|| getDeviceName().contains("SM-T360")
    	)
    	return false;
    else return true;
 }
}
