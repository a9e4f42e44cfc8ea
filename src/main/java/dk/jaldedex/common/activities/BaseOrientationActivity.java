/*
 * Keeps azimuth, the compass heading in whole degrees from 0 to 359, up to date from the rotation
 * vector sensor or, when that sensor is absent, from the accelerometer together with the
 * magnetometer. registerSensorListeners picks the sensors and sets sensorsRequested, so onResume
 * registers them again after onPause has unregistered everything. Because it extends
 * BaseLocationV2Activity, onPause also stops location updates through the parent.
 */
package dk.jaldedex.common.activities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.ui.FinishOnClickListener;

public class BaseOrientationActivity extends BaseLocationV2Activity implements SensorEventListener {
    public final float[] accelerometerValues = new float[3];
    public final float[] magnetometerValues = new float[3];
    public final float[] rotationMatrix = new float[9];
    public final float orientationValues[] = new float[3];
    public int azimuth;
    /**
     * Each flag stays true once set, so later rotation matrices pair the latest reading of one
     * sensor with the latest of the other.
     */
    public boolean hasAccelerometerValues = false;
    public boolean hasMagnetometerValues = false;
    public SensorManager sensorManager;
    /**
     * Set only after sensors were registered; a device lacking them leaves it false, so onResume
     * does not retry.
     */
    public boolean sensorsRequested = false;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onPause and onResume use sensorManager without a null check and rely on it being set
        // here.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    public final void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (sensorsRequested) {
            registerSensorListeners();
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            // getOrientation gives the azimuth in radians from -π to π, and the int cast happens
            // before the modulo: -90.4° gives (int) 269.6 = 269, and 90° gives 450 % 360 = 90.
            azimuth = (int) (Math.toDegrees(orientationValues[0]) + 360) % 360;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, accelerometerValues, 0, accelerometerValues.length);
            hasAccelerometerValues = true;

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, magnetometerValues, 0, magnetometerValues.length);
            hasMagnetometerValues = true;
        }

        // No heading is computed until both sensors have reported at least once; the inclination
        // matrix is not needed, so null is passed.
        if (hasAccelerometerValues && hasMagnetometerValues) {
            SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues);
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            azimuth = (int) (Math.toDegrees(orientationValues[0]) + 360) % 360;
        }
    }

    public final void registerSensorListeners() {
        Sensor sensorRotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Falls back to the accelerometer and magnetometer pair only when there is no rotation
        // vector sensor.
        if (sensorRotationVector == null) {
            Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            // With either sensor missing, a non-cancelable dialog is shown and the method returns
            // before setting sensorsRequested.
            if (accelerometerSensor == null || magneticFieldSensor == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Your device doesn't support the Compass.");
                builder.setCancelable(false);
                FinishOnClickListener closeListener = new FinishOnClickListener(this);
                builder.setPositiveButton("Close", closeListener);
                builder.create().show();
                return;

            } else {
                // The third argument sets the sampling period and the fourth the maximum report
                // latency.
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
            }

        } else {
            sensorManager.registerListener(this, sensorRotationVector, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_UI);
        }

        sensorsRequested = true;
    }
}
