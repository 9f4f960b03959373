/*
 * Reports the steps taken since listening began by subtracting the first reading of the cumulative
 * step counter sensor from each later reading. Without a step sensor, starting and stopping do
 * nothing.
 */
package tracking

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class StepCounter(private val activity: Activity) : SensorEventListener {

	var stepCount = 0
		private set

	/**
	 * -1 marks that no baseline reading has arrived yet.
	 */
	private var initialSteps = -1

	private val sensorManager by lazy {
		activity.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
	}

	private val stepSensor by lazy {
		sensorManager?.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
	}

	fun isStepSensorAvailable(): Boolean {
		return stepSensor != null
	}

	fun startListening() {
		if (stepSensor != null) {
			sensorManager?.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_FASTEST)
		}
	}

	fun stopListening() {
		if (stepSensor != null) {
			sensorManager?.unregisterListener(this)
		}
	}

	override fun onSensorChanged(event: SensorEvent) {
		event.values.firstOrNull()?.let { currentSteps ->
			val steps = currentSteps.toInt()

			if (initialSteps == -1) {
				initialSteps = steps
			}

			// For example, readings of 1200 and then 1215 give a count of 15.
			stepCount = steps - initialSteps
		}
	}

	override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) { /* Unused */ }
}
