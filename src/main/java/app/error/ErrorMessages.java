/*
 * Maps a Volley failure to one of four localized messages by its runtime class; any other error,
 * including null, falls back to the network message.
 */
package app.error;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import cn.gallemex.mcs.android.R;

/**
 * Volley错误转为提示文字
 */
public class ErrorMessages {

    public static String getErrorMessage(VolleyError error, Context context) {
        // Timeout is tested first. NoConnectionError extends NetworkError in Volley, so both share
        // the network message, and auth failures share the server message.
        if (error instanceof TimeoutError) {
            return context.getString(R.string.timeout_error);
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return context.getString(R.string.network_error);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return context.getString(R.string.server_exception);
        } else if (error instanceof ParseError) {
            return context.getString(R.string.data_error);
        }
        return context.getString(R.string.network_error);
    }
}
