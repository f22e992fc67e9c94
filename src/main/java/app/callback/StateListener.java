package app.callback;

import cn.gallemex.mcs.android.bean.JMStateBeen;

/**
 * Builds and posts an application from a state bean, with a request code that comes back in
 * the reply; plus teardown.
 */
public interface StateListener {
    void submit(JMStateBeen state, int requestCode);
    void onDestroy();
}
