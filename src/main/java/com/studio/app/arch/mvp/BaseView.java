package com.studio.app.arch.mvp;

/**
 * A view that is handed its presenter after construction.
 */
public interface BaseView<P> {
    void setPresenter(P presenter);
}
