/*
 * Web view screen that adds nothing to BaseWebViewActivity's behaviour.
 */
package cn.evvonex.activity;

import cn.evvonex.base.BaseWebViewActivity;

public class TestWebActivity extends BaseWebViewActivity {
}
