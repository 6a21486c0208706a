package com.vallenor.steptouch.view.activity;

public class LoginActivity extends BaseActivity {
}
