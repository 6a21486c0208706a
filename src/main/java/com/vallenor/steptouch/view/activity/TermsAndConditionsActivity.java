package com.vallenor.steptouch.view.activity;

public class TermsAndConditionsActivity extends BaseActivity {
}
