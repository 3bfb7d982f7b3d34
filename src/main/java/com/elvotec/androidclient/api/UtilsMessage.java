/*
 * Every public method here ends in the private show, which builds one Snackbar on the given view.
 * A non-null retry listener becomes the bar's action, labelled with str_retry. Unless indefinite
 * is passed explicitly, that listener also keeps the bar up until it is used. API messages are
 * read through parseError and getStringApiError, with the generic str_unknow_message text used
 * when nothing else is found. showUnknowMessage shows that same generic text.
 */
package com.elvotec.androidclient.api;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.elvotec.androidclient.model.APIError;
import com.google.gson.Gson;

import retrofit2.Response;
import vn.thvl.app.R;

/**
 * Snackbar messages for API errors and network failures. A given listener becomes a retry action.
 */
public class UtilsMessage {

    public static void showMessage(View view, String message) {
        showMessage(view, message, null);
    }

    public static void showMessage(View view, String message, View.OnClickListener retry) {
        // With a retry action the bar stays up until the user taps it. A plain message disappears
        // after the long duration.
        show(view, message, retry, retry != null);
    }

    public static void showApiMessage(View view, Response<?> response) {
        showApiMessage(view, response, null);
    }

    public static void showApiMessage(View view, Response<?> response, View.OnClickListener retry) {
        showApiMessage(view, response, retry, retry != null);
    }

    /** indefinite keeps the message up until its action or another message replaces it. */
    public static void showApiMessage(View view, Response<?> response, View.OnClickListener retry, boolean indefinite) {
        String message = getStringApiError(response);
        // An empty text falls back to the generic localised message. That happens, for example,
        // when response was null.
        show(view, message.isEmpty() ? view.getContext().getString(R.string.str_unknow_message) : message, retry, indefinite);
    }

    public static void showUnknowMessage(View view, Context context, Throwable t) {
        showUnknowMessage(view, context, t, null);
    }

    public static void showUnknowMessage(View view, Context context, Throwable t, View.OnClickListener retry) {
        show(view, getMessageUnknow(t, context), retry, retry != null);
    }

    private static void show(View view, String message, View.OnClickListener retry, boolean indefinite) {
        // LENGTH_INDEFINITE stays on screen until dismissed or replaced. LENGTH_LONG hides the bar
        // by itself after a few seconds.
        Snackbar snackbar = Snackbar.make(view, message, indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        if (retry != null) {
            snackbar.setAction(R.string.str_retry, retry);
        }
        snackbar.show();
    }

    /** The error body read as JSON; null when there is no response or the body is not JSON. */
    public static APIError parseError(Response<?> response) {
        try {
            // A null response or error body throws inside the try and ends as null, the same as a
            // malformed JSON body.
            return new Gson().fromJson(response.errorBody().string(), APIError.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getStringApiError(Response<?> response) {
        APIError error = parseError(response);
        // A body such as {"message":"Invalid code"} shows "Invalid code". A body with no message,
        // such as {}, falls through to the HTTP reason phrase, for example "Bad Request".
        if (error != null && error.getMessage() != null) {
            return error.getMessage();
        }
        return response != null ? response.message() : "";
    }

    public static String getMessageUnknow(Throwable t, Context context) {
        return context.getString(R.string.str_unknow_message);
    }
}
