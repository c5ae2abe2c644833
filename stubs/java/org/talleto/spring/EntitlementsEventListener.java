// Stand-in for the product core: a listener told when a license is loaded.
package org.talleto.spring;

public interface EntitlementsEventListener {

    void onLicenseLoaded();
}
