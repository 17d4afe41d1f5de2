package com.torleren.app;

import com.getcapacitor.BridgeActivity;

/**
 * Main Activity; all behaviour comes from the Capacitor BridgeActivity.
 */
public class MainActivity extends BridgeActivity {}
