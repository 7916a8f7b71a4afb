/*
 * Holds one compile-time integer constant, resId, for other code to reference.
 */
package app.layoutids;

public abstract class LayoutIds
{
	public final static int resId = 2131362854;
}
