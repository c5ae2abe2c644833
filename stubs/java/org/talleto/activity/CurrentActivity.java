// Stand-in for the product core: details of the current request's activity, per thread.
package org.talleto.activity;

public enum CurrentActivity {
    PACKAGE, GROUP;

    private final ThreadLocal<String> value = new ThreadLocal<>();

    public void put(String detail) {
        value.set(detail);
    }

    public String get() {
        return value.get();
    }
}
