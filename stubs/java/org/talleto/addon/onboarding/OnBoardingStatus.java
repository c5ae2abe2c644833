// Stand-in for the product core: how far the quick start session of a repository got.
package org.talleto.addon.onboarding;

public record OnBoardingStatus(boolean authenticated, boolean downloaded, boolean published) {
}
