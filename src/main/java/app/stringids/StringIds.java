/*
 * Groups three consecutive integer id constants for other code to reference.
 */
package app.stringids;

public abstract class StringIds
{
	public static final int firstResId = 2131166021;
	public static final int secondResId = 2131166022;
	public static final int thirdResId = 2131166023;
}
