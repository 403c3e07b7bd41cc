package com.ralriria.nextbus.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ralriria.nextbus.R;

import app.tasks.DispatchTask;

/**
 * Lists the departments whose notices can be received, each with a switch, once Remote Config
 * has loaded them.
 */
public class NotifyPushActivity extends AppCompatActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_push);
        handler.post(new DispatchTask(11, handler, this));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
