package com.vallenor.steptouch.view.activity;

public class QuickTipsViewPagerActivity extends BaseActivity {
}
