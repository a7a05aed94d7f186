package com.dorletia.eutelsatsatellitefinder;

import android.app.Activity;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * Cette classe initialise la caméra ainsi que les différents composants liés
 */
public class CameraPreviewActivity extends Activity implements View.OnClickListener {

	/**
	 * Objet CameraAugmentedView
	 */
	private CameraAugmentedView mPreview;

	/**
	 * Valeurs des accéléromètres
	 */
	public static float[] accelerometerValues;

	/**
	 * Valeurs du champ magnétique
	 */
	public static float[] magneticValues;

	/**
	 * Azimut actuel
	 */
	long actualAzimuth;

	/**
	 * Élévation actuelle
	 */
	long actualElevation;

	/**
	 * Azimut du satellite
	 */
	long azimuth;

	/**
	 * Élévation du satellite
	 */
	long elevation;

	/**
	 * Angle de polarisation
	 */
	long polarisation;

	/**
	 * Calcul de l'azimut
	 */
	long calculateAzimuth;

	/**
	 * Calcul de l'élévation
	 */
	long calculateElevation;

	/**
	 * Calcul de la polarisation
	 */
	long calculatePolarisation;

	/**
	 * Bouton
	 */
	private Button buttonCanvas;

	/**
	 * Indique si la vue de polarisation est affichée
	 */
	private static boolean polarisationView = false;

	/**
	 * Écouteurs des capteurs, retirés à l'arrêt et remis au redémarrage
	 */
	private SensorEventListener accelerationListener;
	private SensorEventListener magneticFieldListener;

	/**
	 * Démarrer la lecture vidéo
	 *
	 * @param savedInstanceState
	 *            Bundle
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is static and outlives earlier instances, so each new activity starts in the
		// camera view.
		polarisationView = false;
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// This must run before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mPreview = new CameraAugmentedView(this);

		// The presence of the 'polarisation' extra selects the three-value mode with the
		// polarisation button. Missing numeric extras default to 0.
		boolean polaAntenneView = getIntent().hasExtra("polarisation");
		final DrawAugmentedView draw = new DrawAugmentedView(this);

		if (polaAntenneView) {
			if (getIntent().hasExtra("antenna")) {
				draw.setNewPola(getIntent().getStringExtra("antenna"), getIntent().getDoubleExtra("angleOffset", 0.0));
			}
			draw.setValues(getIntent().getDoubleExtra(
					"azimuth", 0), getIntent().getDoubleExtra("elevation", 0),
				getIntent().getDoubleExtra("polarisation", 0));
		} else {
			draw.setValues(getIntent().getDoubleExtra("azimuth", 0),
				getIntent().getDoubleExtra("elevation", 0));
		}
		// The preview is set first so the overlay added next draws on top of it.
		setContentView(mPreview);
		addContentView(draw, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		final LayoutInflater controlInflater = getLayoutInflater();
		if (polaAntenneView) {

			final View viewControl = controlInflater.inflate( getResourceId("layout", "polarisationbutton"), null);
			final ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			addContentView(viewControl, layoutParamsControl);

			buttonCanvas = (Button) findViewById( getResourceId("id", "buttonPola"));

			Bundle extras = getIntent().getExtras();
			String valeur = "";
			if (extras != null) {
				valeur = extras.getString("languepola");
			}
			if (valeur != null) {
				buttonCanvas.setText(valeur);
			}
			buttonCanvas.setOnClickListener(this);
		}

		accelerationListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
					return;
				// Each reading goes through a 10-sample moving average, then the low-pass filter.
				// The result is stored in the static field and the overlay is redrawn.
				accelerometerValues = smoothSensorValues(
						averageAccelValues(event.values), accelerometerValues);
				draw.invalidate();
			}
		};

		magneticFieldListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD)
					return;
				magneticValues = smoothSensorValues(averageMagnFldValues(event.values),
						magneticValues);
				draw.invalidate();
			}
		};

		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Without the sensor service no listener is registered, and the sensor fields stay null.
		if (sensors == null)
			return;

		Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			sensors.registerListener(accelerationListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		sensor =  sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		if (sensor != null)
			sensors.registerListener(magneticFieldListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void onStart() {
		super.onStart();
	}

	public void onRestart() {
		super.onRestart();
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensors != null) {
			// registerListener refuses a missing sensor, as onCreate skips it.
			sensors.registerListener(accelerationListener,
					sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			sensors.registerListener(magneticFieldListener,
					sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void onStop() {
		super.onStop();
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensors != null) {
			sensors.unregisterListener(accelerationListener);
			sensors.unregisterListener(magneticFieldListener);
		}
	}

	public void onDestroy() {
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
	}

	/**
	 * Lissage des valeurs des capteurs
	 *
	 * @param newValues
	 *            Float[]
	 * @param smoothedValues
	 *            Float[]
	 * @return Float[]
	 */
	private float[] smoothSensorValues(float[] newValues,
                                         float[] smoothedValues) {
		// The first call keeps the averaged array itself. Later calls update that array in place
		// and return it. For example, with ALPHA 0.2, smoothed 10 and new 20 give 10 + 0.2 × 10 =
		// 12.
		if (smoothedValues == null)
			return newValues;
		for (int i = 0; i < newValues.length; i++) {
			smoothedValues[i] = smoothedValues[i] + ALPHA * (newValues[i] - smoothedValues[i]);
		}
		return smoothedValues;
	}

	/* data for the low-pass filter */
	private static final float ALPHA = 0.2f;

	/**
	 * Nb de moyennes
	 */
	private final int NB_VALUES_SENSOR_TO_AVERAGE = 10;
	/**
	 * X des accéléromètres acceptable
	 */
	private final float xValsAcc[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Y des accéléromètres acceptable
	 */
	private final float yValsAcc[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Z des accéléromètres acceptable
	 */
	private final float zValsAcc[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Nb de moyennes des capteurs
	 */
	private int averageCountAcc = 0;
	/**
	 * X des capteurs magnétiques acceptable
	 */
	private final float xValsMag[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Y des capteurs magnétiques acceptable
	 */
	private final float yValsMag[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Z des capteurs magnétiques acceptable
	 */
	private final float zValsMag[] = new float[NB_VALUES_SENSOR_TO_AVERAGE];
	/**
	 * Nb de moyennes des capteurs magnétiques
	 */
	private int averageCountMag = 0;

	/**
	 * Moyenne des valeurs des accéléromètres basé sur le XYZ
	 *
	 * @param eventValues
	 *            Float[]
	 * @return Float[]
	 */
	private float[] averageAccelValues(float eventValues[]) {
		float[] values = new float[3];
		// Only the first three values of the event are used.
		float x = eventValues[0];
		float y = eventValues[1];
		float z = eventValues[2];

		// This ring index covers 10 slots. It advances before the write, so the first sample lands
		// in slot 1. Slots start at 0 and the sum is always divided by 10, so the output ramps up:
		// a single reading of 9.8 averages 0.98.
		if (averageCountAcc == (NB_VALUES_SENSOR_TO_AVERAGE - 1))
			averageCountAcc = 0;
		else
			averageCountAcc++;

		xValsAcc[averageCountAcc] = x;
		yValsAcc[averageCountAcc] = y;
		zValsAcc[averageCountAcc] = z;

		float avgX = 0;
		float avgY = 0;
		float avgZ = 0;
		for (int i = 0; i < xValsAcc.length; i++) {
			avgX += xValsAcc[i];
			avgY += yValsAcc[i];
			avgZ += zValsAcc[i];
		}
		avgX /= xValsAcc.length;
		avgY /= yValsAcc.length;
		avgZ /= zValsAcc.length;

		values[0] = avgX;
		values[1] = avgY;
		values[2] = avgZ;
		return values;
	}

	/**
	 * Moyenne des valeurs du champ magnétique basé sur le XYZ
	 *
	 * @param eventValues
	 *            Float[]
	 * @return Float[]
	 */
	private float[] averageMagnFldValues(float eventValues[]) {
		float[] values = new float[3];
		float x = eventValues[0];
		float y = eventValues[1];
		float z = eventValues[2];

		// This is the same ring buffer and ramp-up as the accelerometer average, with its own
		// slots and index.
		if (averageCountMag == (NB_VALUES_SENSOR_TO_AVERAGE - 1))
			averageCountMag = 0;
		else
			averageCountMag++;

		xValsMag[averageCountMag] = x;
		yValsMag[averageCountMag] = y;
		zValsMag[averageCountMag] = z;

		float avgX = 0;
		float avgY = 0;
		float avgZ = 0;
		for (int i = 0; i < xValsMag.length; i++) {
			avgX += xValsMag[i];
			avgY += yValsMag[i];
			avgZ += zValsMag[i];
		}
		avgX /= xValsMag.length;
		avgY /= yValsMag.length;
		avgZ /= zValsMag.length;

		values[0] = avgX;
		values[1] = avgY;
		values[2] = avgZ;
		return values;
	}

	/**
	 * Action lorsque l'on clique sur le bouton : bascule entre la vue caméra
	 * et la vue de polarisation, et met à jour le texte du bouton.
	 *
	 * @param v View
	 */
	public void onClick(View v) {
		buttonCanvas = (Button) findViewById( getResourceId("id", "buttonPola"));
		Bundle extras = getIntent().getExtras();
		// Without extras the click does nothing, not even toggling the view.
		if (extras == null){
			return;
		}

		// Leaving the polarisation view restarts the camera preview and shows the 'languepola'
		// label. Entering it stops the preview and shows 'langueposition'. This static flag is
		// what isPolarisationView reports.
		if (polarisationView) {
			mPreview.startPreview();
			if (mPreview.mCamera != null)
				mPreview.mCamera.startPreview();
			String valeur = extras.getString("languepola");
			if (valeur != null) {
				buttonCanvas.setText(valeur);
			}
			polarisationView = false;
		} else {
			mPreview.stopPreview();
			String valeur = extras.getString("langueposition");
			if (valeur != null) {
				buttonCanvas.setText(valeur);
			}
			polarisationView = true;
		}
	}

	/**
	 * @return the polarisationView
	 */
	public static boolean isPolarisationView() {
		return polarisationView;
	}

	/**
	 * @param polarisationView the polarisationView to set
	 */
	public static void setPolarisationView(boolean polarisationView) {
		CameraPreviewActivity.polarisationView = polarisationView;
	}


	private String mPackageName = null;
	private Resources mResources = null;

	/**
	 * The Resources and package name are fetched once and cached. The id is resolved by name at
	 * run time, and getIdentifier returns 0 when no such resource exists.
	 */
	private int getResourceId(String type, String ressourceName) {
		if (mResources == null)
			mResources = getResources();
		if (mPackageName == null)
			mPackageName = getPackageName();
		return mResources.getIdentifier(ressourceName, type, mPackageName);
	}
}
