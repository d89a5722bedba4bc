// Stand-in for Fabric: the kind of kit that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
