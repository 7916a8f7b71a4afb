/*
 * Stand-in for smarteist's SliderAnimations (com.smarteist:autoimageslider), written for this project
 * because the library isn't served here.
 * What it does: names the page transition the app asks SliderView for; SliderView stores it.
 * What it does not do: no transition is drawn, and only the value the app uses exists.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
