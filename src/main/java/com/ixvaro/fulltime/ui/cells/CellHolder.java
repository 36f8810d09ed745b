/*
 * Base holder for a cell's root view; subclasses assign mainView, which getView returns.
 */
package com.ixvaro.fulltime.ui.cells;

import android.view.View;

public abstract class CellHolder
{
    protected View mainView;

    public View getView()
    {
        return mainView;
    }
}
