/*
 * Stand-in for smarteist's IndicatorAnimationType (com.smarteist:autoimageslider), written for this
 * project because the library isn't served here.
 * What it does: names the indicator animation the app asks SliderView for; SliderView stores it.
 * What it does not do: no indicator animation is drawn, and only the value the app uses exists.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
