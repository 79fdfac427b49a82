package com.studio.app.arch.mvp;

/**
 * A model that is handed its presenter after construction.
 */
public interface BaseModel<P> {
    void setPresenter(P presenter);
}
