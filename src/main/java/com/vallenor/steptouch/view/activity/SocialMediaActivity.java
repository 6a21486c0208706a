package com.vallenor.steptouch.view.activity;

public class SocialMediaActivity extends BaseActivity {
}
