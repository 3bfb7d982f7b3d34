// Stand-in for Fabric's Kit: not the real library; only what this app needs.
package io.fabric.sdk.android;

public abstract class Kit {
}
