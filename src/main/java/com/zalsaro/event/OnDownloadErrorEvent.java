package com.zalsaro.event;

/** A download failed. */
public class OnDownloadErrorEvent {
}
