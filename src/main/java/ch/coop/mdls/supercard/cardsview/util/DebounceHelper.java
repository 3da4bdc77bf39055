package ch.coop.mdls.supercard.cardsview.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @file DebounceHelper.java
 * @brief A helper which executes the runnable immediately and schedules
 * it once more on the main thread.
 */
public class DebounceHelper {

    /**
     * The inner flag where the current status is held
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * The inner handler
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The runnable to execute
     */
    private Runnable runnable;

    /**
     * The debounce runnable which runs the runnable and resets the flag.
     */
    private final Runnable debounceRunnable = new Runnable() {
        // setRunnable must be called before the first run, or this throws a NullPointerException.
        @Override
        public void run() {
            // Run the runnable
            runnable.run();
            // deactivate the flag
            isRunning.set(false);
        }
    };

    /**
     * Set the runnable to execute
     * @param runnable The runnable to execute
     */
    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Run the runnable now and once more after the given interval
     * @param time The interval
     */
    public void run(long time) {
        // The first run happens synchronously on the calling thread.
        debounceRunnable.run();
        if (!isRunning.get()) {
            isRunning.set(true);
            // The repeat runs on the main thread after the given number of milliseconds.
            handler.postDelayed(debounceRunnable, time);
        }
    }

    /**
     * Run the runnable once instantly and post it once more
     * on the main thread.
     */
    public void run() {
        debounceRunnable.run();
        if (!isRunning.get()) {
            isRunning.set(true);
            // The repeat is queued behind the messages already waiting on the main thread.
            handler.post(debounceRunnable);
        }
    }
}
