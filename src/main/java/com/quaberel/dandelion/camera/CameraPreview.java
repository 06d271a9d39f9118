package com.quaberel.dandelion.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/** A basic Camera preview class */
@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;
	private int selectedSize;

	/**
	 * Continuous-picture focus, where supported, replaces the callback: autoFocusCallback becomes
	 * null and surfaceChanged passes null to autoFocus.
	 */
	public CameraPreview(Context context, Camera camera,Camera.PreviewCallback previewCb, Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;

		Camera.Parameters parameters = camera.getParameters();

		for (String s : parameters.getSupportedFocusModes()) {
			if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(s)) {
				Log.d("DBG", "FOCUS_MODE_CONTINUOUS_PICTURE turn off AutoFocus");
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				autoFocusCallback = null;
				break;
			}
		}

		// getSupportedSceneModes() returns null when the camera has no scene modes, so the null
		// check must come before contains().
		if ((parameters.getSupportedSceneModes() != null) && parameters.getSupportedSceneModes().contains(Camera.Parameters.SCENE_MODE_BARCODE)){
			parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE);
			Log.d("DBG", "setting parameters.setSceneMode(Camera.Parameters.SCENE_MODE_BARCODE)");
		}

		if(parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_AUTO)) {
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			Log.d("DBG", "setting .setFlashMode(Camera.Parameters.FLASH_MODE_AUTO)");
		}

		// selectedSize is stored so zoomIn can reapply the same index. Example: 7 sizes gives
		// index 3, and 6 sizes also gives index 3.
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

		//choose the middle entry of the supported sizes
		selectedSize=sizes.size()/2;
		Camera.Size previewSize = sizes.get(selectedSize);
		Log.i("SelectedSize", "Supported Size. Width: " +  previewSize.width + "height : " + previewSize.height);
		parameters.setPreviewSize(previewSize.width, previewSize.height);
		camera.setParameters(parameters);

		// maxZoom is only logged here; zoom is changed only by zoomIn and zoomOut.
		if (parameters.isZoomSupported()) {
			int maxZoom = parameters.getMaxZoom();
			Log.i("MaxZoom", "Max zoom: " + maxZoom);
		}

		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		// deprecated setting
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	/**
	 * Steps zoom up by 10 only while the result stays strictly below max. With current 25 and max
	 * 30, nothing changes. The preview is stopped, the preview size at selectedSize is reapplied
	 * and the preview restarted around setParameters.
	 */
	public void zoomIn() {

		Camera.Parameters parameters =  mCamera.getParameters();
		int currentZoom =  parameters.getZoom();
		int maxZoom = parameters.getMaxZoom();

		Log.d("DBG", "current Zoom: " + currentZoom + " - maxZoom: " + maxZoom);
		if(currentZoom + 10 < maxZoom) {
			Log.d("DBG", "current Zoom: " + (currentZoom + 10) + " - maxZoom: " + maxZoom);
			parameters.setZoom(currentZoom + 10);
			mCamera.stopPreview();

			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			Camera.Size previewSize = sizes.get(selectedSize);
			Log.i("SelectedSize", "Supported Size. Width: " +  previewSize.width + "height : " + previewSize.height);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			this.requestLayout();
			mCamera.setParameters(parameters);
			mCamera.startPreview();
		}
	}

	/**
	 * Steps zoom down by 10 only while the result stays above 0. From 10 nothing changes, so this
	 * method never reaches 0. Unlike zoomIn, the preview keeps running.
	 */
	public void zoomOut() {

		Camera.Parameters parameters =  mCamera.getParameters();
		int currentZoom =  parameters.getZoom();

		Log.d("DBG", "current Zoom: " + currentZoom);
		if(currentZoom - 10 > 0) {
			Log.d("DBG", "current Zoom: " + (currentZoom - 10));
			parameters.setZoom(currentZoom - 10);
			mCamera.setParameters(parameters);
		}

	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// An IOException is only logged; surfaceChanged sets the display again before starting
			// the preview.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d("DBG", "Error setting camera preview: " + e.getMessage());
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// empty. Take care of releasing the Camera preview in your activity.
	}

	/**
	 * w and h are not used. The preview size comes from the constructor or zoomIn.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Make sure to stop the preview before resizing or reformatting it.

		if (mHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			mCamera.stopPreview();
		} catch (Exception e){
			// ignore: tried to stop a non-existent preview
		}

		// start preview with new settings
		try {
			// The orientation is fixed at 90 degrees whatever the device rotation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			//Initialization of the PreviewCallBack, passing these references to the desired Objects
			mCamera.setPreviewCallback(previewCallback);
			//Start the camera preview
			mCamera.startPreview();
			//Initialization of autofocus callback
			mCamera.autoFocus(autoFocusCallback);
		} catch (Exception e){
			// Any failure is only logged and the preview stays stopped.
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

}
