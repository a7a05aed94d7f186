/*
 * Shows the live camera feed in a surface view, driven by the surface callbacks: the camera is
 * opened when the surface appears, its preview starts when the surface changes, and it is stopped
 * and released when the surface goes away. The mCamera field is shared with the public
 * startPreview and stopPreview, which do nothing while no camera is open.
 */
package com.dorletia.eutelsatsatellitefinder;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Method;

/**
 * Cette classe est responsable d'afficher le flux vidéo sur l'application
 */
class CameraAugmentedView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Objet Camera
     */
    Camera mCamera;

    /**
     * Construteur
     *
     * @param context Context
     */
    CameraAugmentedView(Context context) {
        super(context);

        SurfaceHolder holder = getHolder();
        // Registering here is what makes the three surface callbacks below run.
        if (holder != null) holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure while opening or attaching the camera is only printed.
            mCamera = Camera.open();
            setDisplayOrientation(mCamera);
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) return;

        mCamera.stopPreview();
        mCamera.release();
        // Cleared so the null checks elsewhere skip a released camera.
        mCamera = null;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera != null) mCamera.startPreview();
    }

    @SuppressWarnings("rawtypes")
	private void setDisplayOrientation(Camera camera) {
		try {
			Method setDisplayOrientationMethod;
			Class[] partypes = new Class[1];
			partypes[0] = Integer.TYPE;
			// If the method is absent, getMethod throws, the exception is printed, and the default
			// orientation stays.
			setDisplayOrientationMethod = camera.getClass().getMethod("setDisplayOrientation", partypes);
			if (setDisplayOrientationMethod != null) {
				Object[] arglist = new Object[1];
				arglist[0] = Integer.valueOf(90);
				setDisplayOrientationMethod.invoke(camera, arglist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Permet de relancer la prévisualisation vidéo de la caméra
     */
    public void startPreview() {
    	if (mCamera != null)
    		mCamera.startPreview();
    }

    /**
     * Permet de stopper la prévisualisation vidéo de la caméra
     */
    public void stopPreview() {
    	if (mCamera != null)
    		mCamera.stopPreview();
    }
}
