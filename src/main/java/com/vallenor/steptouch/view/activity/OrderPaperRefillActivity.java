package com.vallenor.steptouch.view.activity;

public class OrderPaperRefillActivity extends BaseActivity {
}
