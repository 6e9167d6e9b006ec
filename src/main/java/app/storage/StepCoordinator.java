/*
 * Runs steps in the order they were added and reports to the completion listener once every step
 * is done. Completion is reported at most once, and only while begun, between begin and finish. A
 * step failure stops runSteps and goes straight to the listener.
 */
package app.storage;

import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StepCoordinator implements StepListener
{



	private List<Step> steps = new ArrayList<Step>();
	private boolean begun = false;
	private boolean completed;
	private boolean failed = false;
	private CompletionListener listener;

	public StepCoordinator(Context context, CompletionListener listener)
	{
		if (context == null)
			throw new NullPointerException("context");

		if (listener == null)
			throw new NullPointerException();

		this.listener = listener;

	}

	/**
	 * Stops after the step whose start reported a failure, because onStepFailed sets failed
	 * synchronously; steps that finish later complete through onStepDone.
	 */
	public final void runSteps()
	{
		for (Step step : steps)
		{
			step.start();

			if (failed)
				return;
		}

		tryComplete();
	}

	public final void setPendingIntent(PendingIntent pendingIntent)
	{
		for (Step step : steps)
			step.setPendingIntent(pendingIntent);
	}

	public final void addStep(Step step)
	{
		steps.add(step);
		step.setListener(this);
	}

	/**
	 * An empty list counts as done, so begin alone completes a coordinator that has no steps.
	 */
	private void tryComplete()
	{
		for (Step step : steps)
			if (step.isDone() == false)
				return;

		if ((begun == true) && (completed == false))
		{
			listener.onComplete();
			completed = true;
		}
	}

	public final void begin()
	{
		begun = true;

		tryComplete();

		for (Step step : steps)
			step.onStart();
	}

	public final void finish(boolean success)
	{
		begun = false;

		for (Step step : steps)
			step.onFinished(success);
	}

	public final void pauseSteps()
	{
		for (Step step : steps)
			step.onPause();
	}

	public final void halt()
	{
		for (Step step : steps)
			step.onStop();
	}

	@Override
	public final void onStepDone()
	{
		tryComplete();
	}

	@Override
	public final void onStepFailed(boolean aborted)
	{
		failed = true;

		listener.onFailure(aborted);
	}

	public final boolean isBegun()
	{
		return begun;
	}
}
