// Stand-in for the RippleAnimationListener of ripple 1.3.1-OG, the fork of RippleEffect that
// lollipin's keyboard buttons are built against; that fork is not served, RippleEffect 1.3 lacks it.
package com.andexert.library;

public interface RippleAnimationListener {
    void onRippleAnimationEnd();
}
