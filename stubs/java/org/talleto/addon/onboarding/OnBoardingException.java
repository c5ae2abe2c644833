// Stand-in for the product core: a quick start session that cannot be started, with the status to answer.
package org.talleto.addon.onboarding;

public class OnBoardingException extends Exception {
    private final int status;

    public OnBoardingException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
