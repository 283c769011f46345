package com.jalvenor.melchemistry.ui.common.scroll;

/**
 * A screen that can tell whether its content is scrolled to the top, e.g. to show a toolbar
 * shadow. Declared in Java so that Kotlin callers may read it as a property or call it.
 */
public interface ScrollToTopSupport {
    boolean isScrolledToTop();
}
