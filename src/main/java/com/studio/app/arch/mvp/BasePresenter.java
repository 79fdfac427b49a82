package com.studio.app.arch.mvp;

/**
 * Marker for the presenter side of a view/presenter pair.
 */
public interface BasePresenter {
}
