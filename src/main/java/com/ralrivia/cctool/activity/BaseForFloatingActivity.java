package com.ralrivia.cctool.activity;

/**
 * 悬浮工具打开页面时的界面容器
 */
public class BaseForFloatingActivity extends BaseActivity {
}
