/*
 * Turns a button into a remote-control key that sends its code as an HTTP GET. Pressing it may
 * vibrate, sends one short command at once, and schedules a long-press action for one second
 * later. Once that fires, each successful response triggers the next request 50 ms later, as a
 * short or long command depending on the key. The requests repeat until the finger lifts. Release
 * or cancel clears the long-press flag and drops every pending callback on this view's handler.
 */
package com.prisalor.zapette.Views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.prisalor.zapette.Constants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class ButtonZap extends Button implements Constants {

    static final String TAG = "ButtonZap";

    public ButtonZap(Context context) {
        super(context);
        commonInit(context);
    }

    public ButtonZap(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public ButtonZap(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    /**
     * All three constructors call this, so the preferences, handler and vibrator exist before any
     * touch arrives.
     */
    private void commonInit(Context context) {
        sharedPreferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        mainHandler = new Handler(context.getMainLooper());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public String code;
    /**
     * Set by the delayed runnable and cleared on release; onSuccess checks it to decide whether to
     * keep sending.
     */
    boolean isLongPressed = false;
    boolean shouldVibrate = false;
    SharedPreferences sharedPreferences;
    Handler mainHandler;
    Vibrator vibrator;

    //long click
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            // If the key is absent, shouldVibrate keeps its previous value, which starts as false.
            if (sharedPreferences.contains("kVibrate"))
                shouldVibrate = sharedPreferences.getBoolean("kVibrate", true);
            if (shouldVibrate)
                vibrator.vibrate(100);

            //Handle long click
            final Runnable sendLongRunnable = new Runnable() {
                @Override
                public void run() {
                    isLongPressed = true;

                    // Navigation, channel and volume keys repeat as short presses; all other keys
                    // switch to long-press commands.
                    if (code.equals("up")||code.equals("down")||code.equals("left")||code.equals("right")||code.equals("prgm_inc")||code.equals("prgm_dec")||code.equals("vol_inc")||code.equals("vol_dec") )
                        sendShort(); //ignore long click
                    else
                        sendLong();
                }
            };
            // Posted before the short send, and removed if the finger lifts within 1000 ms, so a
            // quick tap sends exactly one command.
            mainHandler.postDelayed(sendLongRunnable, 1000);

            //Handle short click
            sendCommandKey(code, false);
        }
        else if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
            isLongPressed = false;
            // The null token removes every runnable posted on this handler, including a queued
            // sendShort or sendLong. A response still in flight then sees isLongPressed false and
            // stops the chain.
            mainHandler.removeCallbacksAndMessages(null);
        }
        // Consuming every event is what makes the later ACTION_UP or ACTION_CANCEL reach this
        // method.
        return true;
    }

    private void sendCommandKey(String code, final boolean longPressed)
    {
        String kCode = "";
        // The code and host prefix come from preferences only when their keys exist.
        if (sharedPreferences.contains("kCode"))
            kCode = sharedPreferences.getString("kCode", "");
        String hdx = "";
        if (sharedPreferences.contains("kHDX"))
            hdx = sharedPreferences.getString("kHDX", "hd1");

        String url;
        // Only long-press sends add long=true to the query.
        if (longPressed==true)
            url = "http://" + hdx + ".freebox.fr/pub/remote_control?code=" + kCode + "&key=" + code + "&long=true";
        else
            url = "http://" + hdx + ".freebox.fr/pub/remote_control?code=" + kCode + "&key=" + code;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setLoggingLevel(Log.ERROR);
        client.get(url, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // A failed request only logs, so a held key stops repeating after the first
                // failure.
                Log.i(TAG, "onFailure");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                //handled long click
                if (isLongPressed) {
                    String currentCode = ButtonZap.this.code;
                    if (currentCode.equals("up")||currentCode.equals("down")||currentCode.equals("left")||currentCode.equals("right")||currentCode.equals("prgm_inc")||currentCode.equals("prgm_dec")||currentCode.equals("vol_inc")||currentCode.equals("vol_dec") )
                        sendShort(); //ignore long click
                    else
                        sendLong();
                }
            }



        });

    }

    private void sendShort()
    {
        final Runnable sendRunnable = new Runnable() {
            @Override
            public void run() {
                sendCommandKey(code, false);
            }
        };
        // The 50 ms delay spaces repeated requests and runs on the main looper.
        mainHandler.postDelayed(sendRunnable, 50);


    }

    private void sendLong()
    {
        final Runnable sendLongRunnable = new Runnable() {
            @Override
            public void run() {
                sendCommandKey(code, true);
            }
        };
        mainHandler.postDelayed(sendLongRunnable, 50);
    }

}
