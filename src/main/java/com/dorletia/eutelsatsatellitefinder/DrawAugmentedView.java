package com.dorletia.eutelsatsatellitefinder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.View;
import android.view.WindowManager;

/**
 * Class that draw facing data in the view, items are refresh when a user move
 * his camera.
 * It also draw the SAF to reach.
 */
class DrawAugmentedView extends View {

    // ******** Flag
    private static boolean first = true;
    private boolean isNewPola = false;

    // ******** preloaded values SUT
    private double azimuth;
    private double elevation;
    private double polarisation;

    // ******** User calculated values
    private Bitmap antennaBitmap = null;
    private double angleOffset = 0;

    private final int NB_DEGREES_ON_SCREEN = 56; // degrees displayed on
                                                 // screen
    private final int CORRECTION_HEIGHT = 42; // extra height to put data on
                                              // screen

    // ******** Useful data for loading drawables
    private String mPackageName = null;
    private Resources mResources = null;

    private final Rect dest;
    private final Rect polaDest = new Rect();

    private final Paint greenPaint = new Paint();
    private final Paint longTickPaint = new Paint();
    private final Paint shortTickPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint redPaint = new Paint();
    private final Paint polaTickPaint = new Paint();
    private final Paint polaLongTickPaint = new Paint();

    /**
     * Field initializers run after super(context), so getContext() and getResources() are usable
     * here. They also run before the paint setup in the constructor body.
     */
    private final Bitmap sat = BitmapFactory.decodeResource(this
            .getResources(),
            this.getDrawableResourceId("kasat"));
    private final Bitmap satellitepolafond = BitmapFactory.decodeResource(this
            .getResources(),
            this.getDrawableResourceId("satellitepola"));
    private final Bitmap satellitepolafond2 = BitmapFactory.decodeResource(this
            .getResources(),
            this.getDrawableResourceId("satellitepola2"));

    /**
     * Default constructor of DrawAugmentedView
     * Used to defined width and height of graphics and prepare paint objects
     * @param context Context in which to operate
     */
    public DrawAugmentedView(Context context) {
        super(context);

        polaTickPaint.setColor(Color.WHITE);
        polaTickPaint.setStrokeWidth(2);
        polaLongTickPaint.setColor(Color.WHITE);
        polaLongTickPaint.setStrokeWidth(3);
        redPaint.setColor(Color.RED);
        redPaint.setStrokeWidth(6);
        greenPaint.setColor(Color.GREEN);
        greenPaint.setStrokeWidth(6);
        longTickPaint.setColor(Color.WHITE);
        longTickPaint.setStrokeWidth(5);
        shortTickPaint.setColor(Color.WHITE);
        shortTickPaint.setStrokeWidth(2);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(28);
        textPaint.setAntiAlias(true);

        // If the WindowManager is null, size stays 0 x 0 and dest becomes (0, 0, 0, -42). The size
        // is the display's, not this view's.
        Point size = new Point();
        WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (window != null) {
            window.getDefaultDisplay().getSize(size);
        }

        int width = size.x;
        int height = size.y;
        // dest leaves CORRECTION_HEIGHT pixels free at the bottom for the background bitmaps.
        dest = new Rect(0, 0, width, height - CORRECTION_HEIGHT);
        // Without this the View may skip onDraw entirely.
        setWillNotDraw(false);
    }

    /**
     * Get android drawable resources id from the string name of this resource.
     *
     * @param name name of the requested resource
     * @return int android resource id
     */
    private int getDrawableResourceId(String name) {
        // Resources and the package name are fetched once and cached for later lookups.
        if (mResources == null) {
            Context context = getContext();
            mResources = context.getResources();
        }

        if (mPackageName == null) {
            Context context = getContext();
            mPackageName = context.getPackageName();
        }

        return mResources.getIdentifier(name, "drawable", mPackageName);
    }

    /**
     * Get android resources id from the string id and string type.
     *
     * @param type Type of requested resource
     * @param name Identifier of requested resource
     * @return int android resource id
     */
    @Deprecated
    protected int getResourceId(String type, String name) {
        if (mResources == null) {
            Context context = getContext();
            mResources = context.getResources();
        }

        if (mPackageName == null) {
            Context context = getContext();
            mPackageName = context.getPackageName();
        }

        return mResources.getIdentifier(name, type, mPackageName);
    }

    /**
     * Set new azimuth, elevation and polarisation values of SUT
     * @param azimuth azimuth of important SUT
     * @param elevation elevation of important SUT
     * @param polarisation polarisation of important SUT
     */
    public void setValues(double azimuth, double elevation, double polarisation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.polarisation = polarisation;
    }

    /**
     * Set new azimuth, elevation values of SUT
     * @param azimuth azimuth of important SUT
     * @param elevation elevation of important SUT
     */
    public void setValues(double azimuth, double elevation) {
        // This overload always resets polarisation to 0.
        this.azimuth = azimuth;
        this.elevation = elevation;
        this.polarisation = 0;
    }

    /**
     * Change polarisation view for "New" mode.
     * @param filename filename of antenna bitmap to use in the polarisation mode
     * @param angle Offset angle for new rotation point
     */
    public void setNewPola(String filename, double angle) {
        // Nothing in this class sets isNewPola back to false. The name is lowercased because
        // Android drawable names are lowercase.
        this.isNewPola = true;
        this.antennaBitmap = BitmapFactory.decodeResource(getResources(),
                getDrawableResourceId(filename.toLowerCase()));
        this.angleOffset = angle;
    }

    /**
     * Rotate a bitmap object in the view.
     * 
     * @param src The bitmap to rotate
     * @param angle rotation angle in degrees
     * @return Bitmap : the bitmap object that initially defined the resource
     *         (now rotated)
     */
    private static Bitmap rotateBitmap(Bitmap src, double angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate((float) angle);

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }

    // when ondraw is called
    @Override
    protected void onDraw(Canvas canvas) {
        // Because this flag is static, only the first onDraw in the process is skipped, whichever
        // instance makes it. Views created later draw from their first call.
        if (first) {
            first = false;
        } else {
            // Check sensor values have been set
            if (CameraPreviewActivity.accelerometerValues != null
                    && CameraPreviewActivity.accelerometerValues.length > 0
                    && CameraPreviewActivity.magneticValues != null
                    && CameraPreviewActivity.magneticValues.length > 0)
            {
                // get grafical corresponding values
                float values[] = getSensorsCalculatedValues();

                // get data from accelerometer and magnectic sensors
                double elevationActuelle = calculElevationActuelle(values,
                        CameraPreviewActivity.accelerometerValues); // current elevation
                // The azimuth depends on the sign of the elevation, so the elevation must be
                // computed first.
                double azimuthActuel = calculAzimuthActuel(values, elevationActuelle); // current azimuth
                double polarisationActuelle = calculPolarisationActuelle(values,
                        CameraPreviewActivity.accelerometerValues); // current polarisation

                // get the angle, the abslcissa and the ordinate of the SUT
                double[] donnees = calculAngle(elevation, elevationActuelle,
                        azimuth, azimuthActuel);

                final double XCENTER = getWidth() / 2.0;
                final double YCENTER = getHeight() / 2.0;

                // Length of the (abscisse, ordonnee) vector. The elevation part is already
                // doubled, so both axes share one unit.
                double distance = Math.sqrt((donnees[1] * donnees[1]) + (donnees[2] * donnees[2]));

                double radius = 155.70175438596493;
                double radius2 = 124.56140350877195;

                // New polarisation mode uses larger ring and tick radii.
                if (isNewPola) {
                    radius = 389.25438596491233;
                    radius2 = 311.40350877192986;
                }

                if (CameraPreviewActivity.isPolarisationView()) {
                    if (isNewPola) {
                        canvas.drawBitmap(satellitepolafond2, null, dest, null);
                    } else {
                        canvas.drawBitmap(satellitepolafond, null, dest, null);
                    }
                    drawCircles(canvas, XCENTER, getHeight() * 0.6228070175438597
                            - CORRECTION_HEIGHT, radius, 9, Color.WHITE);

                    float x = (float) XCENTER;
                    float y = (float) (getHeight() * 0.6228070175438597 - CORRECTION_HEIGHT);

                    // the purpose to draw marks on the circle
                    int decalage = (int) (polarisation + 90 - angleOffset);

                    // decalage truncates toward zero. Polarisation -100 with offset 0 gives -10,
                    // wrapped to 350. A value of exactly 360 is kept and still matches i = 360
                    // below.
                    if (decalage > 360) {
                        decalage = decalage - 360;
                    } else if (decalage < 0) {
                        decalage = decalage + 360;
                    }

                    // start coordinates (x0, y0)
                    // end coordinates (x1, y1)
                    for (int i = 1; i <= 360; i++) {
                        // i is in degrees, counter-clockwise from the positive x axis. At i ==
                        // decalage the red mark replaces the normal tick.
                        float x0 = (float) (x + (radius - 5) * Math.cos((i * Math.PI) / 180));
                        float y0 = (float) (y - (radius - 5) * Math.sin((i * Math.PI) / 180));

                        // Draws red line for polarisation
                        if (i == decalage) {
                            float x1 = (float) (x + (radius2 - 20) * Math.cos((i * Math.PI) / 180));
                            float y1 = (float) (y - (radius2 - 20) * Math.sin((i * Math.PI) / 180));

                            canvas.drawLine(x0, y0, x1, y1, redPaint);
                        } else if (i % 5 == 0) { // Draws line every 5 degrees
                            // Draws longer line every 45 degrees
                            if (i % 45 == 0) {
                                float x1 = (float) (x + (radius2 - 20) * Math.cos((i * Math.PI) / 180));
                                float y1 = (float) (y - (radius2 - 20) * Math.sin((i * Math.PI) / 180));

                                canvas.drawLine(x0, y0, x1, y1, polaLongTickPaint);
                            } else {
                                float x1 = (float) (x + (radius2 + 5) * Math.cos((i * Math.PI) / 180));
                                float y1 = (float) (y - (radius2 + 5) * Math.sin((i * Math.PI) / 180));

                                canvas.drawLine(x0, y0, x1, y1, polaTickPaint);
                            }
                        }
                    }

                    // The antenna is drawn into a square of side radius centred on the ring and
                    // rotated by angleOffset - polarisation. The green reference line stays fixed
                    // at 90 - angleOffset.
                    if (isNewPola) {
                        polaDest.set((int) (x - radius / 2), (int) (y
                                - radius / 2), (int) (x + radius / 2), (int) (y
                                + radius / 2));
                        // A new bitmap is built on every frame. antennaBitmap itself stays
                        // unrotated.
                        Bitmap rotatedAntenna = rotateBitmap(antennaBitmap,
                                angleOffset - polarisation);
                        canvas.drawBitmap(rotatedAntenna, null, polaDest, null);

                        float startX = (float) (x + (radius - 5) * Math.cos((90 - angleOffset) * Math.PI / 180));
                        float startY = (float) (y - (radius - 5) * Math.sin((90 - angleOffset) * Math.PI / 180));
                        float stopX = (float) (x + (radius2 - 20) * Math.cos((90 - angleOffset) * Math.PI / 180));
                        float stopY = (float) (y - (radius2 - 20) * Math.sin((90 - angleOffset) * Math.PI / 180));

                        canvas.drawLine(startX, startY, stopX, stopY, greenPaint);
                    } else {
                        // Outside new mode, the green line follows the measured polarisation,
                        // offset by 180 degrees.
                        float x0 = (float) (x + (radius - 5) * Math.cos((180 + polarisationActuelle) * Math.PI / 180));
                        float y0 = (float) (y - (radius - 5) * Math.sin((180 + polarisationActuelle) * Math.PI / 180));
                        float x1 = (float) (x + (radius2 - 20) * Math.cos((180 + polarisationActuelle) * Math.PI / 180));
                        float y1 = (float) (y - (radius2 - 20) * Math.sin((180 + polarisationActuelle) * Math.PI / 180));

                        canvas.drawLine(x0, y0, x1, y1, greenPaint);
                    }
                } else {
                    if (distance < 5) {
                        // XYZ are at the center of the screen
                        drawCircles(canvas, XCENTER, YCENTER,
                                XCENTER - 150, 10, Color.GREEN);
                        drawSatellite(canvas, XCENTER, YCENTER);
                    } else if (3 * distance <= 135) {
                        // XYZ fit in the screen
                        donnees[0] = (donnees[0] * Math.PI) / 180;

                        // donnees[0] is now in radians. Ordinate is subtracted because screen y
                        // grows downward.
                        double abscissa = 3 * distance * Math.cos(donnees[0])
                                + XCENTER;
                        double ordinate = -3 * distance * Math.sin(donnees[0])
                                + YCENTER;

                        drawCircles(canvas, XCENTER, YCENTER,
                                XCENTER - 70, 10, Color.rgb(255, 165, 0));
                        // draw an arrow in the direction of the satellite
                        drawArrow(canvas, XCENTER, YCENTER, XCENTER - 70,
                                donnees[0], Color.rgb(255, 165, 0));
                        drawSatellite(canvas, abscissa, ordinate);
                    } else {
                        // make the SUT fit on screen
                        donnees[0] = (donnees[0] * Math.PI) / 180;

                        double distanceMax = XCENTER - 120;
                        drawCircles(canvas, XCENTER, YCENTER, distanceMax, 8, Color.RED);

                        // calculRayon reads degrees and gives twice the distance from the centre to
                        // the edge.
                        double nombre = calculRayon(canvas, (donnees[0] * 180) / Math.PI) / 2 - 120;

                        double abscissa = nombre * Math.cos(donnees[0]) + XCENTER;
                        double ordinate = -nombre * Math.sin(donnees[0]) + YCENTER;

                        // draw an arrow in the direction of the satellite
                        drawArrow(canvas, XCENTER, YCENTER, distanceMax, donnees[0], Color.RED);
                        drawSatellite(canvas, abscissa, ordinate);
                    }

                    // prepare the bar in the lower part of the screen
                    drawAzimuthBar(canvas, azimuthActuel);

                    // prepare the bar in the right side of the screen
                    drawElevationBar(canvas, elevationActuelle);
                }
            }
        }
    }

    /**
     * Calculate current azimuth, elevation and tilt of the phone using
     * sensorService values.
     */
    private float[] getSensorsCalculatedValues() {
        float values[] = new float[3];
        float R[] = new float[9];

        // getRotationMatrix can return false. values then stays {0,0,0}, so the azimuth reads 0
        // for that frame.
        boolean success = SensorManager.getRotationMatrix(R, null,
                CameraPreviewActivity.accelerometerValues,
                CameraPreviewActivity.magneticValues);

        if (success) {
            SensorManager.getOrientation(R, values);
        }

        return values;
    }

    private void drawAzimuthBar(Canvas canvas, double azimuthActuel) {
        // Integer division: width 1080 gives 1080 / 28 = 38 px per tick. Each tick is 2 degrees,
        // so 28 ticks cover the 56 degrees.
        int step = (canvas.getWidth() / (NB_DEGREES_ON_SCREEN / 2));

        // definition of a new variable which will be more easily used in the
        // for
        int mAzimuth = (int) azimuthActuel - NB_DEGREES_ON_SCREEN / 2;

        // The cast truncates before subtracting. Azimuth 100.7 gives 72, so ticks run 72, 74, ...
        // 126 and labels fall on 80 to 120.
        if (mAzimuth < 0) {
            mAzimuth += 360;
        }

        // Rounding up to even keeps every tick on an even degree, so multiples of 10 land on ticks
        // and get labels.
        if (mAzimuth % 2 != 0) {
            mAzimuth += 1;
        }

        // first graduation displayed on the left of the bar
        int startAzimuth = mAzimuth;

        for (int i = 0; i < NB_DEGREES_ON_SCREEN / 2; i++) {
            if (mAzimuth % 10 == 0) {
                // Each label is drawn one step to the left of its long tick.
                canvas.drawText(Integer.toString(mAzimuth), step * (i - 1) + 15, canvas.getHeight() - 105,
                        textPaint);
                canvas.drawLine(step * i, canvas.getHeight(), step * i, canvas.getHeight() - 100, longTickPaint);
            } else {
                canvas.drawLine(step * i, canvas.getHeight(), step * i, canvas.getHeight() - 75, shortTickPaint);
            }

            mAzimuth += 2;

            if (mAzimuth >= 360) {
                mAzimuth -= 360;
            }
        }

        // draw a mark to position the azimuth cursor
        canvas.drawLine(canvas.getWidth() / 2 - 1, canvas.getHeight(), canvas.getWidth()
                / 2 - 1, canvas.getHeight() - 100, redPaint);

        // now the asbciss of the azimuth to reach
        drawAzimuthToReach(canvas, startAzimuth, azimuth, step);
    }

    private void drawElevationBar(Canvas canvas, double elevationActuelle) {
        // Height 1920 gives (1920 - 170) / 28 = 62 px per 2 degree tick.
        int step = (((canvas.getHeight() - 60) - 110) / (NB_DEGREES_ON_SCREEN / 2));

        int mElevation = (int) (elevationActuelle - NB_DEGREES_ON_SCREEN / 2);

        // The value is rounded down to even before wrapping into -180..180. Elevation 35 gives 7,
        // then 6, so ticks run 6 to 60.
        if (mElevation % 2 != 0) {
            mElevation -= 1;
        }

        if(mElevation < -180) {
            mElevation += 360;
        }

        if (mElevation > 180) {
            mElevation -= 360;
        }

        // first graduation displayed on top of the bar
        int startElevation = mElevation;

        for (int i = 0; i < NB_DEGREES_ON_SCREEN / 2; i++) {
            if (mElevation % 10 == 0) {
                canvas.drawText(Integer.toString(mElevation), canvas.getWidth() - 110,
                        (step * i ) + 10, textPaint);
                canvas.drawLine(canvas.getWidth(), step * i, canvas.getWidth() - 40,
                        step * i, longTickPaint);
            } else {
                canvas.drawLine(canvas.getWidth(), step * i, canvas.getWidth() - 15,
                        step * i, shortTickPaint);
            }

            mElevation += 2;

            // Wraps past 180 to the negative side, e.g. 182 becomes -178.
            if (mElevation > 180) {
                mElevation = -180 + (mElevation - 180);
            }
        }

        canvas.drawLine(canvas.getWidth(), ((canvas.getHeight() - 110) / 2) - 1, canvas.getWidth()
                - 60, ((canvas.getHeight() - 110) / 2) - 1, redPaint);

        // now the SUT elevation to reach
        drawElevationToReach(canvas, startElevation, elevation, step);
    }

    private void drawSatellite(Canvas canvas, double abscissa, double ordinate) {
        // The icon is centred on the point, but only its top-left corner is clamped. It can still
        // extend past the right or bottom edge by its own size.
        int left = (int)abscissa - sat.getWidth() / 2;
        int top = (int)ordinate - sat.getHeight() / 2;

        if (left < 0) {
            left = 0;
        } else if (left > canvas.getWidth()) {
            left = canvas.getWidth();
        }

        if (top < 0) {
            top = 0;
        } else if (top > canvas.getHeight()) {
            top = canvas.getHeight();
        }

        canvas.drawBitmap(sat, left, top, null);
    }

    private void drawAzimuthToReach(Canvas canvas, int startAzimuth, double azimuth, int step) {
        int borneMax = startAzimuth + NB_DEGREES_ON_SCREEN;

        // The bounds compare raw degrees with no wrap at 360. A target across the 0/360 seam from
        // startAzimuth shows as an edge marker.
        if (azimuth < startAzimuth) {
            // if the azimuth to reach is to the left of the screen, a green
            // bar is drawn to the left of the cursor
            canvas.drawLine(0, canvas.getHeight(), 0, canvas.getHeight()
                    - 100, greenPaint);
        } else if (azimuth > borneMax) {
            // if the azimuth to reach is to the right of the screen, a green
            // bar is drawn to the right of the cursor
            canvas.drawLine(canvas.getWidth(), canvas.getHeight(),
                    canvas.getWidth(), canvas.getHeight() - 100, greenPaint);
        } else {
            // if the azimuth to reach is in the screen, a green bar is
            // drawn at the given position
            double difference = azimuth - startAzimuth;
            difference /= 2; // one step = 2 degrees
            // Start 72 and target 90 give (90 - 72) / 2 = 9 steps, and 9 * 38 = 342 px. An odd
            // pixel is then rounded up to even.
            int abcisse = (int) (step * difference);

            if (abcisse % 2 != 0) {
                abcisse += 1;
            }

            canvas.drawLine(abcisse, canvas.getHeight(), abcisse,
                    canvas.getHeight() - 100, greenPaint);
        }
    }

    private void drawElevationToReach(Canvas canvas, int startElevation, double elevationToReach, int step) {
        int borneMax = startElevation + NB_DEGREES_ON_SCREEN;

        // For elevation the marker moves vertically. Below the first graduation it sits at y = 10,
        // above the last at height - 170.
        if (elevationToReach < startElevation) {
            // idem when made for azimuth, a green bar is drawn on the right
            // side of the screen
            canvas.drawLine(canvas.getWidth(), 10, canvas.getWidth() - 60,
                    10, greenPaint);
        } else if (elevationToReach > borneMax) {
            // idem
            canvas.drawLine(canvas.getWidth(), canvas.getHeight() - 170,
                    canvas.getWidth() - 60, canvas.getHeight() - 170, greenPaint);
        } else {
            // idem
            double difference = elevationToReach - startElevation;
            difference /= 2; // one step = 2 degrees
            int ordonnee = (int) (step * difference);

            if (ordonnee % 2 != 0) {
                ordonnee += 1;
            }

            canvas.drawLine(canvas.getWidth(), ordonnee, canvas.getWidth()
                    - 60, ordonnee, greenPaint);
        }
    }

    /**
     * Calculate the current elevation of the phone
     * 
     * @param values values retrieved from sensorService
     * @param accelerometer values retrieved from the accelerometer
     * @return double : The phone elevation
     */
    private double calculElevationActuelle(float[] values, float[] accelerometer) {
        double resultat2;

        // Angle between gravity and the device y axis, in whole degrees from 0 to 180, negated
        // when z is positive. (0, 9.81, 0) gives 0 and (0, 0, 9.81) gives -90. An all-zero reading
        // gives 0/0 = NaN, and Math.round(NaN) is 0, so the result is 0.
        double nombre = Math.sqrt((accelerometer[0] * accelerometer[0])
                + (accelerometer[1] * accelerometer[1])
                + (accelerometer[2] * accelerometer[2]));

        nombre = accelerometer[1] / nombre;
        nombre = Math.acos(nombre);
        nombre *= 180 / Math.PI;
        resultat2 = Math.round(nombre);

        if (accelerometer[2] > 0) {
            resultat2 *= -1;
        }

        return resultat2;
    }

    private double calculPolarisationActuelle(float[] values, float[] accelerometer) {
        double resultat2;

        // acos(x/|a|) in whole degrees, negated, with the sign restored when y < 0. The result
        // lies in -180..0 for y >= 0 and 0..180 for y < 0. (0, 9.81, 0) gives -90. An all-zero
        // reading gives 0 as for elevation.
        double nombre = Math.sqrt((accelerometer[0] * accelerometer[0])
                + (accelerometer[1] * accelerometer[1])
                + (accelerometer[2] * accelerometer[2]));

        nombre = accelerometer[0] / nombre;
        nombre = Math.acos(nombre);
        nombre *= 180 / Math.PI;
        resultat2 = Math.round(nombre);
        resultat2 *= -1;

        if (accelerometer[1] < 0) {
            resultat2 *= -1;
        }

        return resultat2;
    }

    /**
     * Calculate the current azimuth on the phone
     *
     * @param values values retrieved from sensorService
     * @param elevationActuelle the current elevation of the phone
     * @return double : The phone azimuth
     */
    private double calculAzimuthActuel(float[] values, double elevationActuelle) {
        // getOrientation gives the azimuth in radians, -pi..pi. When elevation >= 0 it is shifted
        // by 180 into 0..360, so -90 becomes 90. Otherwise it stays in -180..180.
        double resultat = Math.toDegrees(values[0]);

        if (elevationActuelle >= 0) {
            resultat += 180;
            resultat = resultat % 360;
        }

        return resultat;
    }

    private void drawCircles(Canvas canvas, double xcoordinate, double ycoordinate, double radius, double width, int typeOfColor) {
        // A fresh Paint is created on every call, so the shared paints are left untouched.
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(typeOfColor);

        paint.setStrokeWidth((int) width);
        paint.setAntiAlias(true);

        canvas.drawCircle((float) xcoordinate, (float) ycoordinate, (float) radius, paint);
    }

    private void drawArrow(Canvas canvas, double xcoordinate, double ycoordinate, double taille, double angle, int typeOfColor) {
        float ax = (float) (xcoordinate + taille * Math.cos(angle));
        float ay = (float) (ycoordinate - taille * Math.sin(angle));

        // the tip of the arrow lies 20 pixels beyond its base
        double taillePointe = taille + 20;

        float bx = (float) (xcoordinate + taillePointe * Math.cos(angle));
        float by = (float) (ycoordinate - taillePointe * Math.sin(angle));

        // The two base corners lie 0.3 rad either side of the direction at the base radius. The
        // path a-c-b-d forms a filled kite.
        float cx = (float) (xcoordinate + taille * Math.cos(angle - 0.3));
        float cy = (float) (ycoordinate - taille * Math.sin(angle - 0.3));
        float dx = (float) (xcoordinate + taille * Math.cos(angle + 0.3));
        float dy = (float) (ycoordinate - taille * Math.sin(angle + 0.3));

        Paint paint = new Paint();
        Path path = new Path();

        path.moveTo(ax, ay);
        path.lineTo(cx, cy);
        path.lineTo(bx, by);
        path.lineTo(dx, dy);
        path.lineTo(ax, ay);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(typeOfColor);

        canvas.drawPath(path, paint);
    }

    /**
     * The angle is read in degrees, per the ranges below. A screen dimension is divided by the
     * cosine of the angle from the nearest axis, so 0 gives the width and 60 gives height / cos(30
     * degrees), about 1.155 times the height. Outside 0..360 it returns 0.
     */
    private double calculRayon(Canvas canvas, double angle) {
        // the ranges below are expressed in degrees
        double angleRadian = (Math.PI * angle) / 180;

        if ((angle >= 0) && (angle < NB_DEGREES_ON_SCREEN)) {
            return canvas.getWidth() / Math.cos(angleRadian);
        } else if ((angle >= NB_DEGREES_ON_SCREEN) && (angle < 90)) {
            return canvas.getHeight() / Math.cos(1.5707963267949 - angleRadian);
        } else if ((angle >= 90) && (angle < 180 - NB_DEGREES_ON_SCREEN)) {
            return canvas.getHeight() / Math.cos(angleRadian - 1.5707963267949);
        } else if ((angle >= 180 - NB_DEGREES_ON_SCREEN) && (angle < 180)) {
            return canvas.getWidth() / Math.cos(3.1415926535898 - angleRadian);
        } else if ((angle >= 180) && (angle < 180 + NB_DEGREES_ON_SCREEN)) {
            return canvas.getWidth() / Math.cos(angleRadian - 3.1415926535898);
        } else if (angle >= 180 + NB_DEGREES_ON_SCREEN && angle < 270) {
            return canvas.getHeight() / Math.cos(4.7123889803847 - angleRadian);
        } else if (angle >= 270 && angle < 360 - NB_DEGREES_ON_SCREEN) {
            return canvas.getHeight() / Math.cos(angleRadian - 4.7123889803847);
        } else if (angle >= 360 - NB_DEGREES_ON_SCREEN && angle <= 360) {
            return canvas.getWidth() / Math.cos(6.2831853071796 - angleRadian);
        }

        return 0;
    }

    /**
     * *********************************************************************
     * mathematic algorithm in order to give a direction to reach (a triangle
     * is drawn with each side : azimuth, elevation and a small side, we make
     * the elevation*2 in order to be able to combine it with azimuth)
     * donnees[0] is the condition to know if x and y are positive or negative
     * (see XY axis figure) donnees[1] and donnees[2] are other abscissa *
     * ************************************************************************
     * @param elevationMesure the elevation to reach
     * @param elevationActuelle the current elevation
     * @param azimutMesure the azimuth to reach
     * @param azimutActuel the current azimuth
     * @return double[] the angle of the vector, its abscissa and its ordinate
     */
    private double[] calculAngle(double elevationMesure, double elevationActuelle, double azimutMesure, double azimutActuel) {
        // ordonnee is twice the elevation gap. abscisse is the azimuth gap, and the side of the
        // screen comes from which helper is called (Gauche or Droite). Example: target elevation
        // 30 and azimuth 100, current 20 and 120. Then ordonnee is 20. Since 100 < 120 < 280,
        // abscisse is 20 and Gauche gives 180 - 1*45 = 135 degrees, up and to the left.
        double[] donnees = new double[3];
        double angle;
        double ordonnee;
        double abscisse = 0;

        double nombre = elevationMesure - elevationActuelle;
        ordonnee = nombre * 2;

        if (azimutMesure < 180) {
            // if the azimutMesure is in the first half (xy axis), if the
            // azimuthactuel is in the second half
            // a x(-) and y(-) should be put into donnees[0]
            if ((azimutMesure < azimutActuel) && (azimutActuel < azimutMesure + 180)) {
                abscisse = azimutActuel - azimutMesure;
                angle = calculAngleSousFonctionGauche(ordonnee, abscisse);
            } else { // otherwise a x(+) and y(+) should be put into
                // donnees[0]
                if (azimutActuel >= azimutMesure + 180) {
                    abscisse = azimutMesure - azimutActuel + 360;
                } else if (azimutActuel <= azimutMesure) {
                    abscisse = azimutMesure - azimutActuel;
                }
                angle = calculAngleSousFonctionDroite(ordonnee, abscisse);
            }
        } else {
            // if the azimutMesure is in the first half (xy axis), if the
            // azimuthactuel is in the second half
            // a x(+) and y(+) should be put into donnees[0]
            if (azimutMesure - 180 < azimutActuel && azimutActuel < azimutMesure) {
                // if azimuth is in the 4th quarter and
                // azimuthactuel is in the 1rst quarter, then x and y are (+)
                abscisse = azimutMesure - azimutActuel;
                angle = calculAngleSousFonctionDroite(ordonnee, abscisse);
            } else { // otherwise a x(-) and y(-) should be put into
                // donnees[0]
                if (azimutMesure <= azimutActuel) {
                    abscisse = azimutActuel - azimutMesure;
                } else if (azimutActuel <= azimutMesure - 180) {
                    abscisse = (azimutActuel - azimutMesure + 360);
                }
                angle = calculAngleSousFonctionGauche(ordonnee, abscisse);
            }
        }

        donnees[0] = angle;
        donnees[1] = abscisse;
        donnees[2] = ordonnee;

        return donnees;
    }

    /**
     * Manage local calculation (in function of direction of the view)
     * @param ordonnee ordinate retrieved from donnees[2]
     * @param abscisse abscissa retrieved from donnees[1]
     * @return double the angle of the vector
     */
    private double calculAngleSousFonctionDroite(double ordonnee, double abscisse) {
        // This maps the slope ordonnee/abscisse to an angle piecewise-linearly, 45 degrees per
        // unit of slope up to 1 and per unit of inverse slope beyond it. Examples as (ordonnee,
        // abscisse): (0,10) gives 0, (10,10) gives 45, (10,0) gives 90, (-10,10) gives 315,
        // (-20,10) gives 292.5. If both are 0 the result is NaN, but then distance is 0 and onDraw
        // takes the distance < 5 branch, which never reads the angle.
        double ang;

        if (ordonnee >= 0) { // ordonnee >= 0
            if (abscisse == 0 || (ordonnee / abscisse) > 1) {
                ang = 90 - (abscisse / ordonnee) * 45;
            } else {
                ang = ordonnee / abscisse * 45;
            }
        } else { // ordonnee < 0
            if (abscisse == 0 || (ordonnee / abscisse) < -1) {
                ang = 270 + (abscisse / (ordonnee * (-1))) * 45;
            } else {
                ang = 360 - (ordonnee * (-1) / abscisse) * 45;
            }
        }

        return ang;
    }

    /**
     * Mirror of the Droite helper about the vertical axis. (0,10) gives 180, (10,10) gives 135,
     * (10,0) gives 90, (-10,10) gives 225.
     */
    private double calculAngleSousFonctionGauche(double ordonnee, double abscisse) {
        double ang;

        if (ordonnee >= 0) {
            if (abscisse == 0 || (ordonnee / abscisse) > 1) {
                ang = 90 + (abscisse / ordonnee) * 45;
            } else {
                ang = 180 - (ordonnee / abscisse) * 45;
            }
        } else {
            if (abscisse == 0 || (ordonnee / abscisse) < -1) {
                ang = 270 - (abscisse / (ordonnee * (-1))) * 45;
            } else {
                ang = 180 + (ordonnee * (-1) / abscisse) * 45;
            }
        }

        return ang;
    }
}
