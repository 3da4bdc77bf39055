// Stand-in for the Titanium SDK (the host program): the result a blocking main-thread message waits for.
package org.appcelerator.kroll.common;

public class AsyncResult
{
	private final Object arg;
	private Object result;
	private boolean done;

	public AsyncResult(Object arg)
	{
		this.arg = arg;
	}

	public Object getArg()
	{
		return arg;
	}

	public synchronized void setResult(Object result)
	{
		this.result = result;
		done = true;
		notifyAll();
	}

	/** Waits until setResult is called, at most timeoutMillis. */
	public synchronized Object getResult(long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!done && System.currentTimeMillis() < end) {
			try {
				wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		return result;
	}
}
