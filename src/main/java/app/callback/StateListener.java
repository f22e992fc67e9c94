package app.callback;

import cn.gallemex.mcs.android.bean.JMStateBeen;

/**
 * Passes a state bean with the current page, plus teardown.
 */
public interface StateListener {
    void onState(JMStateBeen jmStateBeen, int currentPage);
    void onDestroy();
}
