package com.telvara.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that this part of the app starts but whose code is not here: registered so that it
 * opens, and showing nothing.
 */
public class AttendanceActivity extends AppCompatActivity {
}
