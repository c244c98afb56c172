package com.core.app.common;

/** Gives every BaseActivity one subscriber method, so EventBus accepts its registration. */
public class EmptyEvent {
}
