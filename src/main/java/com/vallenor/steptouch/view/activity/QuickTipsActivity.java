package com.vallenor.steptouch.view.activity;

public class QuickTipsActivity extends BaseActivity {
}
