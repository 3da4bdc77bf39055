package ch.coop.mdls.supercard.shakeandwin.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Scheduler/Helper to run animations in given time intervals
 */
public class AnimationScheduler
{

	/**
	 * Starts an animation and reruns, if wanted
	 *
	 * @param view          View to display on
	 * @param animation     Animation to use
	 * @param initialDelay  First delay before the first run
	 * @param interval      Run interval
	 * @param runOnInterval Repeat = true | false
	 * @return Task created
	 */
	public static Task scheduleAnimation( View view, Animation animation, long initialDelay, long interval, boolean
		runOnInterval )
	{

		Task task = new Task( view, animation, initialDelay, interval, runOnInterval );
		task.start();
		return task;
	}

	/**
	 * One task drives one animation on one view. It reposts itself on that view after each run
	 * until stopped.
	 */
	public static class Task implements Runnable
	{
		private View mView;
		private Animation mAnimation;
		private long mDelay;
		private long mInterval;
		private boolean mRepeat;
		private boolean mStopped;

		public Task( View view, Animation animation, long initialDelay, long interval, boolean runOnInterval )
		{
			mView = view;
			mAnimation = animation;
			mDelay = initialDelay;
			mInterval = interval;
			mRepeat = runOnInterval;
		}

		/**
		 * Stop task
		 */
		public void stop()
		{
			// Takes effect at the next run: a run already posted still starts the animation once,
			// then does not repost.
			mStopped = true;
		}

		/**
		 * Start task
		 */
		public void start()
		{
			// Only the first run waits mDelay; every later run waits mInterval.
			mView.postDelayed( this, mDelay );
		}

		/**
		 * Method for {@link java.lang.Runnable} implementation
		 */
		@Override
		public void run()
		{
			mView.startAnimation( mAnimation );
			// Without repeat the task runs once and the interval is ignored.
			if ( mRepeat && !mStopped )
			{
				mView.postDelayed( this, mInterval );
			}
		}
	}

}
