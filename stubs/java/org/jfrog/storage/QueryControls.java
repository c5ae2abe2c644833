// Stand-in for the product core: per-query JDBC controls.
package org.jfrog.storage;

public class QueryControls {
    private final int queryTimeout;

    private QueryControls(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Seconds; 0 means no limit. */
    public int getQueryTimeout() {
        return queryTimeout;
    }

    public static class Builder {
        private int queryTimeout;

        public Builder queryTimeout(int seconds) {
            this.queryTimeout = seconds;
            return this;
        }

        public QueryControls build() {
            return new QueryControls(queryTimeout);
        }
    }
}
