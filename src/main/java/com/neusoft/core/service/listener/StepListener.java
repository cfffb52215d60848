/*
 * Callbacks the step detector fires: a sensor sample seen, a periodic cache flush and a detected
 * step.
 */
package com.neusoft.core.service.listener;

public interface StepListener {
	public void onStepEnable();
	
	public void onStepCache();
	
	public void onStepChange();
}
