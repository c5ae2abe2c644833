// Stand-in for the product core: the Xray addon (its connection state).
package org.talleto.addon.xray;

public interface XrayAddon {

    boolean isXrayEnabled();

    boolean isXrayAliveByHeartbeat();

    boolean isXrayVersionValidByHeartbeat();
}
