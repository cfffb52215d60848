/*
 * An empty class that declares no fields or methods.
 */
package com.neusoft.core.utils.steps;

public class StepsUtil {
}
