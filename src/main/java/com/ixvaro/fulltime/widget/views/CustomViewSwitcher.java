package com.ixvaro.fulltime.widget.views;

import android.util.Pair;

import com.gc.materialdesign.views.Switch;
import com.ixvaro.fulltime.ui.utils.Callbacks;

/**
 * Wraps a material Switch and reports each change as a pair of the switch and its new state. A
 * change made through setChecked is reported as well as one made by touching the switch.
 */
public class CustomViewSwitcher {

    private final Switch mSwitch;
    private Callbacks.Parametrized<Pair<Switch, Boolean>> mOnValueChanged;

    public CustomViewSwitcher(Switch view) {
        mSwitch = view;
        mSwitch.setOncheckListener(new Switch.OnCheckListener() {
            @Override
            public void onCheck(Switch view, boolean check) {
                valueChanged(check);
            }
        });
    }

    /**
     * The switch's own setChecked tells no listener, so the change is reported here. Before
     * setOnValueChanged there is no one to tell, so the initial state is set silently.
     */
    public CustomViewSwitcher setChecked(boolean checked) {
        mSwitch.setChecked(checked);
        valueChanged(checked);
        return this;
    }

    public CustomViewSwitcher setOnValueChanged(Callbacks.Parametrized<Pair<Switch, Boolean>> onValueChanged) {
        mOnValueChanged = onValueChanged;
        return this;
    }

    public Switch getSwitch() {
        return mSwitch;
    }

    private void valueChanged(boolean checked) {
        if (mOnValueChanged != null) {
            mOnValueChanged.callback(new Pair<>(mSwitch, checked));
        }
    }
}
