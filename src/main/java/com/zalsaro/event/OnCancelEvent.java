package com.zalsaro.event;

/** A download was cancelled. */
public class OnCancelEvent {
}
