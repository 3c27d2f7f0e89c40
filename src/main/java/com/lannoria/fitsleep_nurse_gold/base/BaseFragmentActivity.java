package com.lannoria.fitsleep_nurse_gold.base;

/**
 * Base of the screens that host support fragments: BaseActivity is already a FragmentActivity.
 */
public class BaseFragmentActivity extends BaseActivity {
}
