package com.ralrivia.cctool.activity;

/**
 * 透明背景的界面容器
 */
public class TransparentActivity extends BaseActivity {
}
