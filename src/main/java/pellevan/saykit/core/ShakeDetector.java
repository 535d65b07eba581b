/*
 * Detects a phone shake from accelerometer readings and, when shake support is enabled and a debug
 * menu binding exists, opens that menu. start registers for the default accelerometer, and each
 * reading becomes a Sample in a time-ordered linked queue. Samples that leave the queue go back to
 * a free pool for reuse. A shake is judged over a sliding window of recent samples, after which
 * the window is emptied; stop empties it too and unregisters.
 */
package pellevan.saykit.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import kotlin.Unit;

public final class ShakeDetector implements SensorEventListener {

    public Sensor sensor;

    public SensorManager sensorManager;

    public final SampleQueue queue = new SampleQueue();

    /**
     * Acceleration limit in m/s²: a reading counts when its squared magnitude exceeds threshold
     * squared, which is 169 by default.
     */
    public int threshold = 13;

    public final ShakeListener listener;

    public ShakeDetector(SensorHost sensorHost) {
        this.listener = sensorHost;
    }

    public final void stop() {
        // Acts only while registered, so calling stop twice, or before start, does nothing.
        if (this.sensor != null) {
            SampleQueue sampleQueue = this.queue;
            // Moves every sample from oldest onward onto the pool's head so later readings reuse
            // them.
            while (true) {
                Sample sample = sampleQueue.oldest;
                if (sample == null) {
                    break;
                }
                sampleQueue.oldest = sample.next;
                SamplePool samplePool = sampleQueue.pool;
                sample.next = samplePool.head;
                samplePool.head = sample;
            }
            sampleQueue.newest = null;
            sampleQueue.sampleCount = 0;
            sampleQueue.acceleratingCount = 0;
            this.sensorManager.unregisterListener(this, this.sensor);
            this.sensorManager = null;
            this.sensor = null;
        }
    }

    public final void start(SensorManager manager) {
        // Skips when already registered. Type 1 is the accelerometer and rate 3 is
        // SENSOR_DELAY_NORMAL. Without an accelerometer, sensor stays null, nothing registers, and
        // start can be called again.
        if (this.sensor == null) {
            Sensor defaultSensor = manager.getDefaultSensor(1);
            this.sensor = defaultSensor;
            if (defaultSensor != null) {
                this.sensorManager = manager;
                manager.registerListener(this, defaultSensor, 3);
            }
        }
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float[] fArr = sensorEvent.values;
        float f = fArr[0];
        float f2 = fArr[1];
        float f3 = fArr[2];
        int limit = this.threshold;
        boolean z;
        // Squared magnitudes are compared so no square root is needed: (10, 8, 5) gives 100 + 64 +
        // 25 = 189, which is above 169, so that reading is accelerating.
        if ((double) ((f3 * f3) + ((f2 * f2) + (f * f))) > limit * limit) {
            z = true;
        } else {
            z = false;
        }
        long j = sensorEvent.timestamp;
        SampleQueue sampleQueue = this.queue;
        // Samples older than 0.5 s are dropped while at least 4 remain.
        long j2 = j - 500000000L;
        int size;
        while (true) {
            size = sampleQueue.sampleCount;
            if (size < 4) {
                break;
            }
            Sample oldest = sampleQueue.oldest;
            // Stops at the first sample no older than the cut-off; each removed sample lowers
            // acceleratingCount if it was accelerating and goes back to the pool.
            if (oldest == null || j2 - oldest.timestamp <= 0L) {
                break;
            }
            if (oldest.accelerating) {
                sampleQueue.acceleratingCount--;
            }
            size--;
            sampleQueue.sampleCount = size;
            if ((sampleQueue.oldest = oldest.next) == null) {
                sampleQueue.newest = null;
            }
            SamplePool samplePool = sampleQueue.pool;
            oldest.next = samplePool.head;
            samplePool.head = oldest;
        }
        SamplePool samplePool = sampleQueue.pool;
        // Reuses a pooled Sample when one is free and allocates only when the pool is empty.
        Sample sample = samplePool.head;
        if (sample == null) {
            sample = new Sample();
        } else {
            samplePool.head = sample.next;
        }
        sample.timestamp = j;
        sample.accelerating = z;
        sample.next = null;
        Sample newest = sampleQueue.newest;
        // Appends at the tail; the new sample also becomes the head when the queue was empty.
        if (newest != null) {
            newest.next = sample;
        }
        sampleQueue.newest = sample;
        if (sampleQueue.oldest == null) {
            sampleQueue.oldest = sample;
        }
        sampleQueue.sampleCount = size + 1;
        if (z) {
            sampleQueue.acceleratingCount++;
        }
        SampleQueue currentQueue = this.queue;
        Sample last = currentQueue.newest;
        if (last != null) {
            Sample first = currentQueue.oldest;
            // A shake is at least 0.25 s of samples, three quarters of them accelerating.
            if (first != null && last.timestamp - first.timestamp >= 250000000L) {
                int accelerating = currentQueue.acceleratingCount;
                int count = currentQueue.sampleCount;
                // Integer shifts give count/2 + count/4, so 10 samples need 5 + 2 = 7 accelerating
                // ones.
                if (accelerating >= (count >> 1) + (count >> 2)) {
                    // The window is emptied before notifying, so the same readings cannot trigger
                    // a second shake.
                    while (true) {
                        Sample oldest = currentQueue.oldest;
                        if (oldest == null) {
                            break;
                        }
                        currentQueue.oldest = oldest.next;
                        SamplePool pool = currentQueue.pool;
                        oldest.next = pool.head;
                        pool.head = oldest;
                    }
                    currentQueue.newest = null;
                    currentQueue.sampleCount = 0;
                    currentQueue.acceleratingCount = 0;
                    SensorHost sensorHost = (SensorHost) this.listener;
                    // When the shake setting is off or no binding is set, the shake is dropped
                    // after the queue is cleared.
                    if (sensorHost.component.getShakeConfig().enabled.getValue()) {
                        DebugMenuBinding binding = sensorHost.debugMenuBinding;
                        if (binding != null) {
                            BindConfigManager.open(binding.source, binding.target);
                            Unit unit = Unit.INSTANCE;
                            return;
                        }
                    }
                    return;
                }
            }
        }
    }
}
