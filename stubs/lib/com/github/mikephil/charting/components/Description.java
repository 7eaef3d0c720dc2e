package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.x Description, written from the app's calls: the app only ever
 * sets it to null, so it holds nothing.
 */
public class Description extends ComponentBase {
}
