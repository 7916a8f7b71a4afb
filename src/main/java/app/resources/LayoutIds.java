/*
 * Groups three consecutive int constants, read as static fields, in an abstract class.
 */
package app.resources;

public abstract class LayoutIds {

    public static final int firstLayout = 2131558515;

    public static final int secondLayout = 2131558516;

    public static final int thirdLayout = 2131558517;
}
