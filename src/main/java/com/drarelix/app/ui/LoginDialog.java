package com.drarelix.app.ui;

import android.app.Activity;

/**
 * 登录窗
 * 
 */
public class LoginDialog extends Activity {
}
