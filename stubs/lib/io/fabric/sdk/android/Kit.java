package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit, written from the app's calls: what Fabric.with takes.
 */
public abstract class Kit<Result> {
}
