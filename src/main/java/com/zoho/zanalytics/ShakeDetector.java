package com.zoho.zanalytics;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Counts accelerometer spikes above threshold and fires onShake after requiredShakes of them, each
 * at least SHAKE_INTERVAL ms apart.
 */
class ShakeDetector implements SensorEventListener {
  private OnShakeListener listener;


  // Sensitivity for shake gesture.
  public static float threshold = 2.5f;
  public static int requiredShakes = 3;

  // Time of the last counted shake and number of shakes counted so far.
  private long lastShakeTime;
  private int shakeCounter;

  // Interval between two shake calls.
  private static final int SHAKE_INTERVAL = 500;

  // Timeout between two shake motions.
  private static final int SHAKE_TIMEOUT = 2000;

  // Gravity Accelaration
  private static final float GRAVITY = SensorManager.GRAVITY_EARTH;

  // Interface on shake event
  public interface OnShakeListener {
    void onShake();
  }

  public void setOnShakeListener(OnShakeListener listener) {
    this.listener = listener;
  }


  @Override
  public void onSensorChanged(SensorEvent event) {
    if(listener == null) {
      return;
    }
    // Acceleration on x, y and z axis
    float x = event.values[0];
    float y = event.values[1];
    float z = event.values[2];

    // Dividing by gravity gives units of g, so a device at rest reads about 1.0.
    float gX = x / GRAVITY;
    float gY = y / GRAVITY;
    float gZ = z / GRAVITY;

    // G-Force (gForce = 1 when the phone is still)
    float gForce = (float) Math.sqrt(gX*gX + gY*gY + gZ*gZ);

    if(gForce > threshold) {
      long now = System.currentTimeMillis();

      // Interval between two shake calls can't be under SHAKE_INTERVAL
      if(lastShakeTime + SHAKE_INTERVAL > now) return;

      // Time diff between two shake motions must be under SHAKE_TIMEOUT
      // otherwise restart the counter
      if(lastShakeTime + SHAKE_TIMEOUT < now) {
        shakeCounter = 0;
      }

      lastShakeTime = now;
      shakeCounter++;

      // Shake detected
      if(shakeCounter >= requiredShakes) {

        shakeCounter = 0; // Reset the count
        listener.onShake();
      }
    }

  }



  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }
}
