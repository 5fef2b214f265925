/*
 * Adds nothing to BaseActivity and runs with the inherited behaviour only.
 */
package com.neusoft.gbzyapp.activity;

public class GBZYRouteActivity extends BaseActivity {
}
