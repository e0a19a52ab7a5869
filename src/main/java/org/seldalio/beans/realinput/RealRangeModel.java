package org.seldalio.beans.realinput;

import org.seldalio.system.ErrorHandler;

/**
 * The RealRangeModel class defines a mathematical real range from a  
 * minimum acceptable value to a maximum acceptable value.  In addition to 
 * simply defining this range of values, this function also provides a 
 * threading capability for auto-repeating incrementing or decrementing 
 * functions performed on this range.
 * 
 * @see Runnable
 * @see InterfaceChangeSource
 */
public class RealRangeModel implements Runnable {

    /**
     * innerValue is compared exactly against this sentinel, so an inner limit of exactly this
     * number counts as not set.
     */
    private static final double LUDICROUS_VALUE = -9.99999999E07;
    private InterfaceChangeSource actingOn;

    /* innerValue is an optional upper limit inside the range. While it holds
     * LUDICROUS_VALUE it counts as not set.
     */
    private double min;
    private double max;
    private double value;
    private double innerValue = LUDICROUS_VALUE;
    private double increment;
    private long spinDelay = 500; // defaults to 0.5 second of delay
    private long initialDelay = 500;
    private long threadDelay = initialDelay;
    public static final int INCREMENT_VALUE = 1;
    public static final int DECREMENT_VALUE = 2;
    private Thread timer = null;
    private boolean running = true;
    private boolean suspended = false; // while true, the timer thread waits
    private int task;       //defines incrementing or decrementing

    /** defines a range model to work with */
    public RealRangeModel(InterfaceChangeSource acting) {
        actingOn = acting;
        min = 0;
        value = min;
        increment = 0.5;
        max = 100;
    }

    /** defines a model to work with and sets various range properties */
    public RealRangeModel(InterfaceChangeSource actingOn, double value, double increment, double min, double max) {
        this.actingOn = actingOn;
        // At least one full step must fit above value, so value 99.8 with increment 0.5 and max
        // 100 is rejected; a negative increment also fails this test.
        if (!((max >= min) && (value >= min) &&
                ((value + increment) >= value) &&
                ((value + increment) <= max))) {
            throw new IllegalArgumentException("invalid range properties");
        }
        this.value = value;
        this.increment = increment;
        this.min = min;
        this.max = max;
    }

    /* Decrement this model, used in timer thread listener */
    public void decrementValue() {
        double newValue = value - increment;
        if (newValue < min) {
            newValue = min;
        }
        setValue(newValue);
    }

    public synchronized void finalizeSeldalio() {
        running = false;
        timer = null;
        this.notify();
    }

    /* Return the value to increment or decrement by. */
    public double getIncrement() {
        return increment;
    }

    public double getInnerValue() {
        return innerValue;
    }

    /* Return the maximum permissible value. */
    public double getMaximum() {
        return max;
    }

    /* Return the minimum permissible value. */
    public double getMinimum() {
        return min;
    }

    public long getSpinDelay() {
        return spinDelay;
    }

    /* Return the current range model value. */
    public double getValue() {
        return value;
    }

    /* Increment this model, used in timer thread listener */
    public void incrementValue() {
        double newVal = value + increment;
        if (newVal > max) {
            newVal = max;
        }
        setValue(newVal);
    }

    public void run() {
        while (running) {
            // Here we act as requested by task type
            if (task == INCREMENT_VALUE) {
                incrementValue();
            } else if (task == DECREMENT_VALUE) {
                decrementValue();
            }
            actingOn.fireInterfaceChange();
            synchronized (this) {
                try {
                    // The first step waits initialDelay and later steps wait spinDelay; a notify
                    // from startTimerThread or stopTimerThread ends the wait early.
                    this.wait(threadDelay);
                } catch (InterruptedException event) {//Do nothing
                }
            }
            // If model value is equal to inner value permissible, suspend.
            if ((innerValue != LUDICROUS_VALUE) && (innerValue == value)) {
                suspended = true;
            }

            // If spinner has hit the min or max value it is moving towards, nothing more can be done.
            // The task is read after the wait, so a press the other way made during it goes on.
            if (((value == max) && (task == INCREMENT_VALUE)) ||
                    ((value == min) && (task == DECREMENT_VALUE))) {
                suspended = true;
            }

            // After the first step, wait the spin delay between steps
            threadDelay = spinDelay;
            try {
                // The thread parks here until startTimerThread clears suspended, or finalizeSeldalio
                // clears running, and notifies; stopTimerThread only takes effect after the step in
                // progress.
                if (suspended) {
                    synchronized (this) {
                        while (suspended && running) {
                            this.wait();
                        }
                    }
                }
            } catch (Exception exc) {
                ErrorHandler.reportExceptionExtra(exc, "Thread exception ", this);
            }
        }
    }

    /* Sets the increment value */
    public void setIncrement(double inputIncrement) {
        // Negative increments become zero.
        double newincrement = Math.max(0.0, inputIncrement);
        setRangeProperties(value, newincrement, min, max);
    }

    /** Sets the inner upper limit at which the model value stops. */
    public void setInnerValue(double innerValue) {
        this.innerValue = innerValue;
    }

    /** Sets the maximum permissible value. */
    public void setMaximum(double inputMaximum) {
        // A maximum below min drags min and value down with it: min 10, value 20, setMaximum(5)
        // gives min 5 and value 5.
        double newMin = Math.min(inputMaximum, min);
        double newValue = Math.min(inputMaximum, value);
        setRangeProperties(newValue, increment, newMin, inputMaximum);
    }

    /** Sets the minimum permissible value */
    public void setMinimum(double inputMinimum) {
        // A minimum above max pushes max and value up with it.
        double newMax = Math.max(inputMinimum, max);
        double newValue = Math.max(inputMinimum, value);
        setRangeProperties(newValue, increment, inputMinimum, newMax);
    }

    /** Sets the new  value and the min, max, and increment values */
    public void setRangeProperties(double inputValue, double inputIncrement,
            double inputMin, double inputMax) {
        double newMin = inputMin;
        double newMax = inputMax;
        double newValue = inputValue;
        double newincrement = inputIncrement;
        // Order matters: min is first pulled down to max, then an out-of-range value widens the
        // range instead of being clamped, so (150, 1, 0, 100) gives max 150.
        if (newMin > newMax) {
            newMin = newMax;
        }
        if (newValue > newMax) {
            newMax = newValue;
        }
        if (newValue < newMin) {
            newMin = newValue;
        }
        if (newincrement < 0) {
            newincrement = 0;
        }
        // Fields are written only on a real change; no listener is told here, since run fires the
        // change after each step.
        boolean isChange = ((newValue != value) || (newincrement != increment) || (newMin != min) || (newMax != max));
        if (isChange) {
            value = newValue;
            increment = newincrement;
            min = newMin;
            max = newMax;
        }
    }

    /** Sets the amount of time to suspend before spinner continues spinning. */
    public void setSpinDelay(long millisecondDelay) {
        spinDelay = millisecondDelay;
    }

    /** Sets the current range model value */
    public void setValue(double inputValue) {
        // Clamps to [min, max] and then to innerValue when set, so setValue never widens the
        // range: min 0, max 100, inner 40, setValue(55) gives 40.
        double newValue = Math.max(inputValue, min);
        if (newValue >= max) {
            newValue = max;
        }
        if ((innerValue != LUDICROUS_VALUE) && (newValue >= innerValue)) {
            newValue = innerValue;
        }
        setRangeProperties(newValue, increment, min, max);
    }

    /**
     * Create and start a thread to spin the spinner.
     * tell the thread which task to perform
     *
     * @param val - either INCREMENT_VALUE or DECREMENT_VALUE
     */
    public synchronized void startTimerThread(int val) {
        task = val;
        // Each new press waits the longer initial delay again before repeating.
        threadDelay = initialDelay;
        // Only one thread is ever created; later calls reuse it by changing task and waking it.
        if (timer == null) {
            timer = new Thread(this);
            // Daemon, so a parked spinner thread does not keep the JVM alive.
            timer.setDaemon(true);
            timer.start();
        }
        suspended = false;
        this.notify();
    }

    /** Stop the spinner from spinning */
    public synchronized void stopTimerThread() {
        if (timer != null) {
            suspended = true;
            this.notify();
        }
    }
}
