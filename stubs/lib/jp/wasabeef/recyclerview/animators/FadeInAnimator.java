package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Stand-in for recyclerview-animators 2.x FadeInAnimator, written from the app's calls: added
 * items fade in and removed ones fade out, which is what DefaultItemAnimator does.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
