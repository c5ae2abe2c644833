// Stand-in for the product core: a configuration conflict found while federation members negotiate.
package org.talleto.common.config;

public class Conflict {
}
